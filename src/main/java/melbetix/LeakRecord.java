/*
 * Immutable leak record holding a tag, the instance, a detail object and a payload of type T. All
 * four are assigned once in the constructor and exposed through getters.
 */
package melbetix;

public class LeakRecord<T> {
    public final String tag;

    public final Object instance;
    public final Object detail;
    public final T payload;

    public LeakRecord(String tag,Object instance, Object detail, T payload) {
        this.tag = tag;
        this.instance = instance;
        this.detail = detail;
        this.payload = payload;
    }

    public String getTag() {
        return tag;
    }

    public Object getInstance() {
        return instance;
    }

    public Object getDetail() {
        return detail;
    }



    public T getPayload() {
        return payload;
    }
}
