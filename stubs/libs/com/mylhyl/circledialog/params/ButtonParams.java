// Stand-in for CircleDialog (com.mylhyl.circledialog), written from this app's calls, not from the makers' code.
package com.mylhyl.circledialog.params;

public class ButtonParams {
    public int textColor;
}
