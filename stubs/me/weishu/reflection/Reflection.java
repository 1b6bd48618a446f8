// Stand-in for free_reflection: Reflection.unseal has nothing to lift here and reports success (0).
package me.weishu.reflection;

import android.content.Context;

public class Reflection {
    public static int unseal(Context context) {
        return 0;
    }
}
