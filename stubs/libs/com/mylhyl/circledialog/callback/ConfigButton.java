// Stand-in for CircleDialog (com.mylhyl.circledialog), written from this app's calls, not from the makers' code.
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.ButtonParams;

public abstract class ConfigButton {
    public abstract void onConfig(ButtonParams params);
}
