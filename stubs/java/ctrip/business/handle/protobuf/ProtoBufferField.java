// Replaces the platform's field annotation of the service beans (wire tag, type and label). The
// answers server maps JSON by field name, so nothing reads it at run time.
package ctrip.business.handle.protobuf;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ProtoBufferField {

    int tag();

    Datatype type();

    Label label();

    enum Datatype {
        BOOL, DOUBLE, INT32, INT64, MESSAGE, STRING
    }

    enum Label {
        OPTIONAL, REPEATED
    }
}
