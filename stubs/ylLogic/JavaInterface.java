// Stand-in for the vendor's native ylLogic engine, which can't be had here; a real app ships the engine instead.
package ylLogic;

import android.content.Context;
import android.os.Handler;

import java.util.function.Consumer;

/** Starts the engine; until Init, the engine's calls do nothing and return 0, null or false. */
public class JavaInterface {
    private static final JavaInterface sInstance = new JavaInterface();
    private static volatile Handler sHandler;

    public static JavaInterface getInstance() {
        return sInstance;
    }

    public void Init(Context context, Handler handler) {
        sHandler = handler;
        post(TalkListenerManager.nativeInit, TalkLogicEvent.NativeInitEvent::OnInitFinish);
    }

    static boolean ready() {
        return sHandler != null;
    }

    /** Posts an event to its listener on the Handler, never from inside the call that caused it. */
    static <L> void post(L listener, Consumer<L> event) {
        Handler handler = sHandler;
        if (listener != null && handler != null) {
            handler.post(() -> event.accept(listener));
        }
    }
}
