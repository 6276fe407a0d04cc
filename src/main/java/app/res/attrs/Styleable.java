package app.res.attrs;

import com.taldafen.read.R;

/**
 * RoundCornerImageView's attributes by index: 0 bottom-left, 1 top-left, 2 radius, 3 bottom-right,
 * 4 top-right radius.
 */
public class Styleable {
    public static final int[] RoundCornerImageView = R.styleable.RoundCornerImageView;
}
