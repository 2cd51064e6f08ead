package com.jalnetor.game.gfx;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.jalnetor.game.common.common;

/**
 * A button whose text is sized for the screen.
 */
public class customBouton extends Button {

    public customBouton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(common.getInstance().getTextBtnSize(context));
    }
}
