/*
 * Stand-in for the game's native (C++) side: the engine shadows record here every native call that
 * the Java side makes, as "Class.method(args)", strings quoted. Tests and the start read it.
 */
package org.cocos2dx.lib.host;

import java.util.ArrayList;
import java.util.List;

public final class EngineLog {

    private static final List<String> CALLS = new ArrayList<String>();

    private EngineLog() {
    }

    public static synchronized void record(String method, Object... args) {
        StringBuilder line = new StringBuilder(method).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                line.append(", ");
            }
            line.append(args[i] instanceof String ? "\"" + args[i] + "\"" : String.valueOf(args[i]));
        }
        CALLS.add(line.append(')').toString());
    }

    public static synchronized List<String> calls() {
        return new ArrayList<String>(CALLS);
    }

    public static synchronized void clear() {
        CALLS.clear();
    }
}
