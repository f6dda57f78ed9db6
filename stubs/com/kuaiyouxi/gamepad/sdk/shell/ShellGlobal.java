/*
 * Plain stand-in for the gamepad SDK shell, a host-side SDK that is not rebuilt here: the
 * application's calls into it run and do nothing.
 */
package com.kuaiyouxi.gamepad.sdk.shell;

import android.app.Application;
import android.content.Context;

public class ShellGlobal {

    public static void gameAttachBaseContext(Context base, Application application) {
    }

    public static void gameOnCreate(Application application) {
    }
}
