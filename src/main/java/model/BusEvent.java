/*
 * Immutable pair handed to EventSender receivers such as TBaseActivity.onEvent; obj may be null,
 * and its meaning depends on the id.
 */
package model;

/** An event of the in-app bus (common.EventSender): an id and an optional object. */
public class BusEvent {
    private final int id;
    private final Object obj;

    public BusEvent(int id, Object obj) {
        this.id = id;
        this.obj = obj;
    }

    public int getId() {
        return id;
    }

    public Object getObj() {
        return obj;
    }
}
