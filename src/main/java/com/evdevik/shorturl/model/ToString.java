/*
 * Base class whose toString lists the runtime subclass's fields by reflection, in short-prefix
 * form such as ClassName[a=1,b=x].
 */
package com.evdevik.shorturl.model;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ToString implements Serializable {

    private static final long serialVersionUID = 2539851274649737179L;

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
}
