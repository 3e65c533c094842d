// Stand-in for the Unity engine (not rebuilt): the engine hosts the game, so here a message to a
// Unity object is only printed and kept, for runs and tests to read.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    /**
     * Every UnitySendMessage call, in order, as "object.method(message)".
     */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        messages.add(line);
        System.out.println(line);
    }
}
