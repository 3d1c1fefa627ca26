/*
 * Host behaviour for android.content.AsyncQueryHandler. Robolectric's own shadow runs startQuery at once on
 * the caller's thread and calls onQueryComplete before startQuery returns; on a phone the query runs on a
 * worker thread and the result comes back later on the caller's looper. ContactQueryHandler (ContactService)
 * sets its callback after starting the query, so it needs the phone's order. This pass-through shadow
 * (no overridden methods) lets Android's own AsyncQueryHandler run; robolectric.properties names it.
 */
package hoststubs;

import android.content.AsyncQueryHandler;

import org.robolectric.annotation.Implements;

@Implements(AsyncQueryHandler.class)
public class RealAsyncQueryHandler {
}
