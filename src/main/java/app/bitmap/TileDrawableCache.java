/*
 * Turns integer codes into Drawables for the game's images, decoding a bundled bitmap on the first
 * request and keeping the result in a SparseArray keyed by the code, so later requests return the
 * same object. getDrawable picks a resource and one of four orientations through a switch nested
 * in labeled blocks, then hands the resource to loadScaled or loadRotated. Both build a Matrix
 * from the GameConfig scale factors, with an optional rotation, decode with the shared
 * decodeOptions, and pass the bitmap to transformBitmap, which makes the transformed copy and
 * wraps it in a BitmapDrawable. The constructor must run first, because it creates the options and
 * the cache that every other method reads.
 */
package app.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.game.wifimahjong.R;
import game.config.GameConfig;

/**
 * Nothing in this class removes cache entries, so memory use grows with the number of distinct
 * codes requested and each entry stays for the life of the instance.
 */
public class TileDrawableCache {
    /**
     * Every decode in loadScaled and loadRotated reads this one object. It is public and mutable,
     * so a change affects all later loads, while drawables already cached keep the format they
     * were decoded with.
     */
    public BitmapFactory.Options decodeOptions;
    /**
     * Supplies the Resources used for decoding and for each BitmapDrawable's density, and is held
     * for as long as this cache lives.
     */
    public Context context;
    /**
     * Keyed by the tile code passed to getDrawable, not by resource id. One image reached through
     * several codes, such as R.raw.b01 under 53, 87, 121 and 155, is therefore decoded and stored
     * once per code, each copy in its own orientation.
     */
    public SparseArray<Drawable> drawableCache;

    /**
     * Produces an unrotated drawable: the horizontal axis is stretched by GameConfig.scaleX and
     * the vertical axis by GameConfig.defaultScaleX, both read at call time. For example, with
     * scaleX 1.5 and defaultScaleX 1.2 a 60×80 bitmap comes back as 90×96. Because getDrawable
     * caches the result, the factors in force at a code's first request stay baked into that
     * code's drawable.
     */
    public final Drawable loadScaled(int resource) {
        // A new Matrix starts as identity, so the scale posted next is the only transform. If both
        // factors are 1 the matrix stays identity, which matters in transformBitmap.
        Matrix matrix = new Matrix();
        // On an identity matrix postScale just sets the two factors. Call order only matters in
        // loadRotated, where a rotation comes before the scale.
        matrix.postScale(GameConfig.scaleX, GameConfig.defaultScaleX);

        // decodeResource uses the shared options, so the source bitmap is requested in RGB_565.
        // The decoded bitmap is a temporary that transformBitmap may recycle once its transformed
        // copy exists.
        return transformBitmap(BitmapFactory.decodeResource(
                this.context.getResources(), resource, decodeOptions), matrix);
    }

    /**
     * Works like loadScaled except that the bitmap is rotated by degree before scaling.
     * getDrawable only passes 90, 180 and 270.
     */
    public final Drawable loadRotated(int resource, float degree) {
        Matrix matrix = new Matrix();
        // The rotation is posted first, so the scale that follows acts on the rotated image's axes
        // rather than the source's. A 60×80 bitmap rotated 90 degrees is 80×60 in between, and
        // scaleX 1.5 with defaultScaleX 1.2 then gives 120×72. Swapping the two calls would scale
        // first to 90×96 and then rotate to 96×90.
        matrix.postRotate(degree);
        // At 180 degrees no axes swap, so the same 60×80 source with scaleX 1.5 and defaultScaleX
        // 1.2 comes back 90×96, the size loadScaled would give.
        matrix.postScale(GameConfig.scaleX, GameConfig.defaultScaleX);

        // The decode is the same as in loadScaled, so the matrix passed on is the only difference
        // between the two methods.
        return transformBitmap(BitmapFactory.decodeResource(
                this.context.getResources(), resource, decodeOptions), matrix);
    }

    /**
     * Creates the decode options and an empty cache. Nothing is decoded until getDrawable is first
     * called for a code.
     */
    public TileDrawableCache(Context context) {
        // One Options object serves every decode, and this class never changes it after
        // construction, so every entry it builds shares one decode configuration.
        decodeOptions = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888 and has no alpha
        // channel. It is only a preference, which the decoder may not meet for every image.
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        // Older platform releases honor inPurgeable and inInputShareable, letting the system drop
        // decoded pixels and decode them again from the kept input; newer releases ignore both
        // flags.
        decodeOptions.inPurgeable = true;
        decodeOptions.inInputShareable = true;

        // Kept for the Resources lookups made by later loads; the constructor itself does not read
        // it.
        this.context = context;
        drawableCache = new SparseArray<Drawable>();
    }

    /**
     * Returns the drawable for a tile code, building it on the first request and returning the
     * cached object afterwards, so every caller of one code shares one Drawable and sees changes
     * another caller makes to its bounds or alpha. Codes -1 and 1 through 310 have their own
     * cases; 0 and every other value fall to the default. Neither this method nor SparseArray
     * locks, so callers sharing an instance across threads must synchronize among themselves.
     */
    public Drawable getDrawable(int tile) {
        // A null from the lookup means nothing is stored yet for this code; the cache is not
        // touched again until the put after the load.
        Drawable result = drawableCache.get(tile);
        // On a miss the bitmap is decoded and transformed on the calling thread, so the first
        // request for each code costs more than the later ones.
        if (result == null) {
            // This initial value does real work: codes 71, 105, 139 and 173 leave the switch
            // without assigning resource, so they load R.raw.b19 upright, at 90, at 270 and at 180
            // degrees. Changing this value changes those four entries.
            int resource = R.raw.b19;
            // Each labeled block picks how the chosen resource is loaded:
            // "scaled" without rotation, "rotated90" and "rotated270" rotated,
            // a plain break rotates by 180 degrees, "done" means already loaded.
            done: {
                // The blocks nest so that each exit lands on its own loading call. Leaving scaled
                // resumes at loadScaled at the end of done, leaving rotated90 resumes at the
                // 90-degree call, and leaving rotated270 resumes at the 270-degree call. Falling
                // out of the switch reaches the 180-degree call, the innermost of them.
                scaled: {
                    // Leaving this block skips everything nested inside it, the 270-degree and
                    // 180-degree calls included, and resumes at the 90-degree call.
                    rotated90: {
                        // Exiting here lands on the 270-degree call and passes over the 180-degree
                        // call that sits inside this block.
                        rotated270: {
                            // The switch only chooses resource and orientation. The cases that
                            // assign result themselves jump straight to done and skip every
                            // loading call below.
                            switch (tile) {
                                // Code -1 bypasses decodeOptions, the GameConfig scaling and
                                // transformBitmap: Context.getDrawable loads R.drawable.ground as
                                // is. Code 1 decodes the same resource through the scaled path, so
                                // the two entries can differ in size and pixel format.
                                case -1:
                                    result = context.getDrawable(R.drawable.ground);
                                    break done;
                                // Codes 1 to 18 each map one distinct image, upright and only
                                // scaled.
                                case 1:
                                    resource = R.drawable.ground;
                                    break scaled;
                                case 2:
                                    resource = R.raw.logo;
                                    break scaled;
                                case 3:
                                    resource = R.raw.icon_logo;
                                    break scaled;
                                case 4:
                                    resource = R.raw.title;
                                    break scaled;
                                case 5:
                                    resource = R.raw.button_start;
                                    break scaled;
                                case 6:
                                    resource = R.raw.fb;
                                    break scaled;
                                case 7:
                                    resource = R.raw.youtube;
                                    break scaled;
                                case 8:
                                    resource = R.raw.name;
                                    break scaled;
                                case 9:
                                    resource = R.raw.create;
                                    break scaled;
                                case 10:
                                    resource = R.raw.join;
                                    break scaled;
                                case 11:
                                    resource = R.raw.question;
                                    break scaled;
                                case 12:
                                    resource = R.raw.search;
                                    break scaled;
                                case 13:
                                    resource = R.raw.book;
                                    break scaled;
                                case 14:
                                    resource = R.raw.icon_book;
                                    break scaled;
                                case 15:
                                    resource = R.raw.ai01;
                                    break scaled;
                                case 16:
                                    resource = R.raw.ai02;
                                    break scaled;
                                case 17:
                                    resource = R.raw.player01;
                                    break scaled;
                                case 18:
                                    resource = R.raw.player02;
                                    break scaled;
                                // Codes 19 to 52 load R.raw.a01 to R.raw.a34 in order, at code 18
                                // + n for R.raw.aNN; 37 gives R.raw.a19. These images appear only
                                // upright and have no rotated codes.
                                case 19:
                                    resource = R.raw.a01;
                                    break scaled;
                                case 20:
                                    resource = R.raw.a02;
                                    break scaled;
                                case 21:
                                    resource = R.raw.a03;
                                    break scaled;
                                case 22:
                                    resource = R.raw.a04;
                                    break scaled;
                                case 23:
                                    resource = R.raw.a05;
                                    break scaled;
                                case 24:
                                    resource = R.raw.a06;
                                    break scaled;
                                case 25:
                                    resource = R.raw.a07;
                                    break scaled;
                                case 26:
                                    resource = R.raw.a08;
                                    break scaled;
                                case 27:
                                    resource = R.raw.a09;
                                    break scaled;
                                case 28:
                                    resource = R.raw.a10;
                                    break scaled;
                                case 29:
                                    resource = R.raw.a11;
                                    break scaled;
                                case 30:
                                    resource = R.raw.a12;
                                    break scaled;
                                case 31:
                                    resource = R.raw.a13;
                                    break scaled;
                                case 32:
                                    resource = R.raw.a14;
                                    break scaled;
                                case 33:
                                    resource = R.raw.a15;
                                    break scaled;
                                case 34:
                                    resource = R.raw.a16;
                                    break scaled;
                                case 35:
                                    resource = R.raw.a17;
                                    break scaled;
                                case 36:
                                    resource = R.raw.a18;
                                    break scaled;
                                case 37:
                                    resource = R.raw.a19;
                                    break scaled;
                                case 38:
                                    resource = R.raw.a20;
                                    break scaled;
                                case 39:
                                    resource = R.raw.a21;
                                    break scaled;
                                case 40:
                                    resource = R.raw.a22;
                                    break scaled;
                                case 41:
                                    resource = R.raw.a23;
                                    break scaled;
                                case 42:
                                    resource = R.raw.a24;
                                    break scaled;
                                case 43:
                                    resource = R.raw.a25;
                                    break scaled;
                                case 44:
                                    resource = R.raw.a26;
                                    break scaled;
                                case 45:
                                    resource = R.raw.a27;
                                    break scaled;
                                case 46:
                                    resource = R.raw.a28;
                                    break scaled;
                                case 47:
                                    resource = R.raw.a29;
                                    break scaled;
                                case 48:
                                    resource = R.raw.a30;
                                    break scaled;
                                case 49:
                                    resource = R.raw.a31;
                                    break scaled;
                                case 50:
                                    resource = R.raw.a32;
                                    break scaled;
                                case 51:
                                    resource = R.raw.a33;
                                    break scaled;
                                case 52:
                                    resource = R.raw.a34;
                                    break scaled;
                                // Codes 53 to 86 start four runs over R.raw.b01 to R.raw.b34, 34
                                // codes each: upright at 52 + n, 90 degrees at 86 + n, 270 degrees
                                // at 120 + n and 180 degrees at 154 + n for R.raw.bNN. For
                                // R.raw.b05 that gives 57, 91, 125 and 159.
                                case 53:
                                    resource = R.raw.b01;
                                    break scaled;
                                case 54:
                                    resource = R.raw.b02;
                                    break scaled;
                                case 55:
                                    resource = R.raw.b03;
                                    break scaled;
                                case 56:
                                    resource = R.raw.b04;
                                    break scaled;
                                case 57:
                                    resource = R.raw.b05;
                                    break scaled;
                                case 58:
                                    resource = R.raw.b06;
                                    break scaled;
                                case 59:
                                    resource = R.raw.b07;
                                    break scaled;
                                case 60:
                                    resource = R.raw.b08;
                                    break scaled;
                                // Codes 61 to 70 call loadScaled themselves and jump to done
                                // instead of setting resource and breaking to scaled. The result,
                                // R.raw.b09 to R.raw.b18 scaled upright, matches the shared path,
                                // and the cache put still runs because it sits after the done
                                // block.
                                case 61:
                                    result = loadScaled(R.raw.b09);
                                    break done;
                                case 62:
                                    result = loadScaled(R.raw.b10);
                                    break done;
                                case 63:
                                    result = loadScaled(R.raw.b11);
                                    break done;
                                case 64:
                                    result = loadScaled(R.raw.b12);
                                    break done;
                                case 65:
                                    result = loadScaled(R.raw.b13);
                                    break done;
                                case 66:
                                    result = loadScaled(R.raw.b14);
                                    break done;
                                case 67:
                                    result = loadScaled(R.raw.b15);
                                    break done;
                                case 68:
                                    result = loadScaled(R.raw.b16);
                                    break done;
                                case 69:
                                    result = loadScaled(R.raw.b17);
                                    break done;
                                case 70:
                                    result = loadScaled(R.raw.b18);
                                    break done;
                                // Nothing is assigned here, so code 71 uses R.raw.b19 from the
                                // initializer and fills the upright run between 70 (R.raw.b18) and
                                // 72 (R.raw.b20).
                                case 71:
                                    break scaled;
                                case 72:
                                    resource = R.raw.b20;
                                    break scaled;
                                case 73:
                                    resource = R.raw.b21;
                                    break scaled;
                                case 74:
                                    resource = R.raw.b22;
                                    break scaled;
                                case 75:
                                    resource = R.raw.b23;
                                    break scaled;
                                case 76:
                                    resource = R.raw.b24;
                                    break scaled;
                                case 77:
                                    resource = R.raw.b25;
                                    break scaled;
                                case 78:
                                    resource = R.raw.b26;
                                    break scaled;
                                case 79:
                                    resource = R.raw.b27;
                                    break scaled;
                                case 80:
                                    resource = R.raw.b28;
                                    break scaled;
                                case 81:
                                    resource = R.raw.b29;
                                    break scaled;
                                case 82:
                                    resource = R.raw.b30;
                                    break scaled;
                                case 83:
                                    resource = R.raw.b31;
                                    break scaled;
                                case 84:
                                    resource = R.raw.b32;
                                    break scaled;
                                case 85:
                                    resource = R.raw.b33;
                                    break scaled;
                                case 86:
                                    resource = R.raw.b34;
                                    break scaled;
                                // Codes 87 to 120 repeat R.raw.b01 to R.raw.b34 rotated 90
                                // degrees. The rotation swaps width and height, so scaleX is
                                // applied to what was the source's height.
                                case 87:
                                    resource = R.raw.b01;
                                    break rotated90;
                                case 88:
                                    resource = R.raw.b02;
                                    break rotated90;
                                case 89:
                                    resource = R.raw.b03;
                                    break rotated90;
                                case 90:
                                    resource = R.raw.b04;
                                    break rotated90;
                                case 91:
                                    resource = R.raw.b05;
                                    break rotated90;
                                case 92:
                                    resource = R.raw.b06;
                                    break rotated90;
                                case 93:
                                    resource = R.raw.b07;
                                    break rotated90;
                                case 94:
                                    resource = R.raw.b08;
                                    break rotated90;
                                // Codes 95 to 104 load R.raw.b09 to R.raw.b18 at 90 degrees
                                // themselves, matching what break rotated90 would produce for the
                                // same resource.
                                case 95:
                                    result = loadRotated(R.raw.b09, 90f);
                                    break done;
                                case 96:
                                    result = loadRotated(R.raw.b10, 90f);
                                    break done;
                                case 97:
                                    result = loadRotated(R.raw.b11, 90f);
                                    break done;
                                case 98:
                                    result = loadRotated(R.raw.b12, 90f);
                                    break done;
                                case 99:
                                    result = loadRotated(R.raw.b13, 90f);
                                    break done;
                                case 100:
                                    result = loadRotated(R.raw.b14, 90f);
                                    break done;
                                case 101:
                                    result = loadRotated(R.raw.b15, 90f);
                                    break done;
                                case 102:
                                    result = loadRotated(R.raw.b16, 90f);
                                    break done;
                                case 103:
                                    result = loadRotated(R.raw.b17, 90f);
                                    break done;
                                case 104:
                                    result = loadRotated(R.raw.b18, 90f);
                                    break done;
                                // Code 105 is the 90-degree R.raw.b19 entry and relies on the
                                // initial value of resource.
                                case 105:
                                    break rotated90;
                                case 106:
                                    resource = R.raw.b20;
                                    break rotated90;
                                case 107:
                                    resource = R.raw.b21;
                                    break rotated90;
                                case 108:
                                    resource = R.raw.b22;
                                    break rotated90;
                                case 109:
                                    resource = R.raw.b23;
                                    break rotated90;
                                case 110:
                                    resource = R.raw.b24;
                                    break rotated90;
                                case 111:
                                    resource = R.raw.b25;
                                    break rotated90;
                                case 112:
                                    resource = R.raw.b26;
                                    break rotated90;
                                case 113:
                                    resource = R.raw.b27;
                                    break rotated90;
                                case 114:
                                    resource = R.raw.b28;
                                    break rotated90;
                                case 115:
                                    resource = R.raw.b29;
                                    break rotated90;
                                case 116:
                                    resource = R.raw.b30;
                                    break rotated90;
                                case 117:
                                    resource = R.raw.b31;
                                    break rotated90;
                                case 118:
                                    resource = R.raw.b32;
                                    break rotated90;
                                case 119:
                                    resource = R.raw.b33;
                                    break rotated90;
                                case 120:
                                    resource = R.raw.b34;
                                    break rotated90;
                                // Codes 121 to 154 are the 270-degree run. Width and height swap
                                // as they do at 90 degrees, but a positive Matrix angle turns the
                                // image clockwise on screen, so 121 turns R.raw.b01 a quarter
                                // counter-clockwise where 87 turns it clockwise.
                                case 121:
                                    resource = R.raw.b01;
                                    break rotated270;
                                case 122:
                                    resource = R.raw.b02;
                                    break rotated270;
                                case 123:
                                    resource = R.raw.b03;
                                    break rotated270;
                                case 124:
                                    resource = R.raw.b04;
                                    break rotated270;
                                case 125:
                                    resource = R.raw.b05;
                                    break rotated270;
                                case 126:
                                    resource = R.raw.b06;
                                    break rotated270;
                                case 127:
                                    resource = R.raw.b07;
                                    break rotated270;
                                case 128:
                                    resource = R.raw.b08;
                                    break rotated270;
                                // Codes 129 to 138 call loadRotated with 270 directly, giving the
                                // same result as break rotated270 with the matching resource.
                                case 129:
                                    result = loadRotated(R.raw.b09, 270f);
                                    break done;
                                case 130:
                                    result = loadRotated(R.raw.b10, 270f);
                                    break done;
                                case 131:
                                    result = loadRotated(R.raw.b11, 270f);
                                    break done;
                                case 132:
                                    result = loadRotated(R.raw.b12, 270f);
                                    break done;
                                case 133:
                                    result = loadRotated(R.raw.b13, 270f);
                                    break done;
                                case 134:
                                    result = loadRotated(R.raw.b14, 270f);
                                    break done;
                                case 135:
                                    result = loadRotated(R.raw.b15, 270f);
                                    break done;
                                case 136:
                                    result = loadRotated(R.raw.b16, 270f);
                                    break done;
                                case 137:
                                    result = loadRotated(R.raw.b17, 270f);
                                    break done;
                                case 138:
                                    result = loadRotated(R.raw.b18, 270f);
                                    break done;
                                // Code 139 is the 270-degree R.raw.b19 entry, again through the
                                // initializer.
                                case 139:
                                    break rotated270;
                                case 140:
                                    resource = R.raw.b20;
                                    break rotated270;
                                case 141:
                                    resource = R.raw.b21;
                                    break rotated270;
                                case 142:
                                    resource = R.raw.b22;
                                    break rotated270;
                                case 143:
                                    resource = R.raw.b23;
                                    break rotated270;
                                case 144:
                                    resource = R.raw.b24;
                                    break rotated270;
                                case 145:
                                    resource = R.raw.b25;
                                    break rotated270;
                                case 146:
                                    resource = R.raw.b26;
                                    break rotated270;
                                case 147:
                                    resource = R.raw.b27;
                                    break rotated270;
                                case 148:
                                    resource = R.raw.b28;
                                    break rotated270;
                                case 149:
                                    resource = R.raw.b29;
                                    break rotated270;
                                case 150:
                                    resource = R.raw.b30;
                                    break rotated270;
                                case 151:
                                    resource = R.raw.b31;
                                    break rotated270;
                                case 152:
                                    resource = R.raw.b32;
                                    break rotated270;
                                case 153:
                                    resource = R.raw.b33;
                                    break rotated270;
                                case 154:
                                    resource = R.raw.b34;
                                    break rotated270;
                                // Codes 155 to 188 use a plain break, which leaves only the switch
                                // and lands on the 180-degree call inside rotated270. A half turn
                                // keeps width and height, so these entries match the size of the
                                // upright run 53 to 86.
                                case 155:
                                    resource = R.raw.b01;
                                    break;
                                case 156:
                                    resource = R.raw.b02;
                                    break;
                                case 157:
                                    resource = R.raw.b03;
                                    break;
                                case 158:
                                    resource = R.raw.b04;
                                    break;
                                case 159:
                                    resource = R.raw.b05;
                                    break;
                                case 160:
                                    resource = R.raw.b06;
                                    break;
                                case 161:
                                    resource = R.raw.b07;
                                    break;
                                case 162:
                                    resource = R.raw.b08;
                                    break;
                                // Codes 163 to 172 load R.raw.b09 to R.raw.b18 at 180 degrees
                                // themselves and skip the shared call.
                                case 163:
                                    result = loadRotated(R.raw.b09, 180f);
                                    break done;
                                case 164:
                                    result = loadRotated(R.raw.b10, 180f);
                                    break done;
                                case 165:
                                    result = loadRotated(R.raw.b11, 180f);
                                    break done;
                                case 166:
                                    result = loadRotated(R.raw.b12, 180f);
                                    break done;
                                case 167:
                                    result = loadRotated(R.raw.b13, 180f);
                                    break done;
                                case 168:
                                    result = loadRotated(R.raw.b14, 180f);
                                    break done;
                                case 169:
                                    result = loadRotated(R.raw.b15, 180f);
                                    break done;
                                case 170:
                                    result = loadRotated(R.raw.b16, 180f);
                                    break done;
                                case 171:
                                    result = loadRotated(R.raw.b17, 180f);
                                    break done;
                                case 172:
                                    result = loadRotated(R.raw.b18, 180f);
                                    break done;
                                // With no assignment and a plain break, code 173 gives R.raw.b19
                                // rotated 180 degrees.
                                case 173:
                                    break;
                                case 174:
                                    resource = R.raw.b20;
                                    break;
                                case 175:
                                    resource = R.raw.b21;
                                    break;
                                case 176:
                                    resource = R.raw.b22;
                                    break;
                                case 177:
                                    resource = R.raw.b23;
                                    break;
                                case 178:
                                    resource = R.raw.b24;
                                    break;
                                case 179:
                                    resource = R.raw.b25;
                                    break;
                                case 180:
                                    resource = R.raw.b26;
                                    break;
                                case 181:
                                    resource = R.raw.b27;
                                    break;
                                case 182:
                                    resource = R.raw.b28;
                                    break;
                                case 183:
                                    resource = R.raw.b29;
                                    break;
                                case 184:
                                    resource = R.raw.b30;
                                    break;
                                case 185:
                                    resource = R.raw.b31;
                                    break;
                                case 186:
                                    resource = R.raw.b32;
                                    break;
                                case 187:
                                    resource = R.raw.b33;
                                    break;
                                case 188:
                                    resource = R.raw.b34;
                                    break;
                                // Codes 189, 190 and 191 load R.raw.back at 270 degrees, upright
                                // and at 90 degrees, in that order. That order differs from the b
                                // runs, and the switch has no 180-degree code for it.
                                case 189:
                                    resource = R.raw.back;
                                    break rotated270;
                                case 190:
                                    resource = R.raw.back;
                                    break scaled;
                                case 191:
                                    resource = R.raw.back;
                                    break rotated90;
                                // Codes 192 to 200 are single images, each only upright.
                                case 192:
                                    resource = R.raw.north;
                                    break scaled;
                                case 193:
                                    resource = R.raw.east;
                                    break scaled;
                                case 194:
                                    resource = R.raw.south;
                                    break scaled;
                                case 195:
                                    resource = R.raw.west;
                                    break scaled;
                                case 196:
                                    resource = R.raw.banker;
                                    break scaled;
                                case 197:
                                    resource = R.raw.wind_north;
                                    break scaled;
                                case 198:
                                    resource = R.raw.wind_east;
                                    break scaled;
                                case 199:
                                    resource = R.raw.wind_south;
                                    break scaled;
                                case 200:
                                    resource = R.raw.wind_west;
                                    break scaled;
                                // Codes 201 to 208 load R.raw.af1 to R.raw.af8 upright only.
                                case 201:
                                    resource = R.raw.af1;
                                    break scaled;
                                case 202:
                                    resource = R.raw.af2;
                                    break scaled;
                                case 203:
                                    resource = R.raw.af3;
                                    break scaled;
                                case 204:
                                    resource = R.raw.af4;
                                    break scaled;
                                case 205:
                                    resource = R.raw.af5;
                                    break scaled;
                                case 206:
                                    resource = R.raw.af6;
                                    break scaled;
                                case 207:
                                    resource = R.raw.af7;
                                    break scaled;
                                case 208:
                                    resource = R.raw.af8;
                                    break scaled;
                                // Codes 209 to 240 cover R.raw.bf1 to R.raw.bf8 in four runs of
                                // eight, in the same orientation order as the b runs: upright from
                                // 209, 90 degrees from 217, 270 degrees from 225 and 180 degrees
                                // from 233. R.raw.bfN sits at 208 + N, 216 + N, 224 + N and 232 +
                                // N, so bf3 appears at 211, 219, 227 and 235.
                                case 209:
                                    resource = R.raw.bf1;
                                    break scaled;
                                case 210:
                                    resource = R.raw.bf2;
                                    break scaled;
                                case 211:
                                    resource = R.raw.bf3;
                                    break scaled;
                                case 212:
                                    resource = R.raw.bf4;
                                    break scaled;
                                case 213:
                                    resource = R.raw.bf5;
                                    break scaled;
                                case 214:
                                    resource = R.raw.bf6;
                                    break scaled;
                                case 215:
                                    resource = R.raw.bf7;
                                    break scaled;
                                case 216:
                                    resource = R.raw.bf8;
                                    break scaled;
                                // Codes 217 to 224 are the 90-degree copies of R.raw.bf1 to
                                // R.raw.bf8.
                                case 217:
                                    resource = R.raw.bf1;
                                    break rotated90;
                                case 218:
                                    resource = R.raw.bf2;
                                    break rotated90;
                                case 219:
                                    resource = R.raw.bf3;
                                    break rotated90;
                                case 220:
                                    resource = R.raw.bf4;
                                    break rotated90;
                                case 221:
                                    resource = R.raw.bf5;
                                    break rotated90;
                                case 222:
                                    resource = R.raw.bf6;
                                    break rotated90;
                                case 223:
                                    resource = R.raw.bf7;
                                    break rotated90;
                                case 224:
                                    resource = R.raw.bf8;
                                    break rotated90;
                                // Codes 225 to 232 are the 270-degree copies of R.raw.bf1 to
                                // R.raw.bf8.
                                case 225:
                                    resource = R.raw.bf1;
                                    break rotated270;
                                case 226:
                                    resource = R.raw.bf2;
                                    break rotated270;
                                case 227:
                                    resource = R.raw.bf3;
                                    break rotated270;
                                case 228:
                                    resource = R.raw.bf4;
                                    break rotated270;
                                case 229:
                                    resource = R.raw.bf5;
                                    break rotated270;
                                case 230:
                                    resource = R.raw.bf6;
                                    break rotated270;
                                case 231:
                                    resource = R.raw.bf7;
                                    break rotated270;
                                case 232:
                                    resource = R.raw.bf8;
                                    break rotated270;
                                // Plain breaks send codes 233 to 240 to the 180-degree call.
                                case 233:
                                    resource = R.raw.bf1;
                                    break;
                                case 234:
                                    resource = R.raw.bf2;
                                    break;
                                case 235:
                                    resource = R.raw.bf3;
                                    break;
                                case 236:
                                    resource = R.raw.bf4;
                                    break;
                                case 237:
                                    resource = R.raw.bf5;
                                    break;
                                case 238:
                                    resource = R.raw.bf6;
                                    break;
                                case 239:
                                    resource = R.raw.bf7;
                                    break;
                                case 240:
                                    resource = R.raw.bf8;
                                    break;
                                // Codes 241 to 247 load R.raw.deck and R.raw.dice01 to
                                // R.raw.dice06 upright.
                                case 241:
                                    resource = R.raw.deck;
                                    break scaled;
                                case 242:
                                    resource = R.raw.dice01;
                                    break scaled;
                                case 243:
                                    resource = R.raw.dice02;
                                    break scaled;
                                case 244:
                                    resource = R.raw.dice03;
                                    break scaled;
                                case 245:
                                    resource = R.raw.dice04;
                                    break scaled;
                                case 246:
                                    resource = R.raw.dice05;
                                    break scaled;
                                case 247:
                                    resource = R.raw.dice06;
                                    break scaled;
                                // Codes 248, 249 and 250 give R.raw.deck at 270, 180 and 90
                                // degrees. Together with 241, R.raw.deck has all four orientations
                                // under codes that are not adjacent.
                                case 248:
                                    resource = R.raw.deck;
                                    break rotated270;
                                case 249:
                                    resource = R.raw.deck;
                                    break;
                                case 250:
                                    resource = R.raw.deck;
                                    break rotated90;
                                // Codes 251 to 310 are single images, each shown upright and
                                // scaled, with no rotated variant.
                                case 251:
                                    resource = R.raw.icon_hu;
                                    break scaled;
                                case 252:
                                    resource = R.raw.icon_kong;
                                    break scaled;
                                case 253:
                                    resource = R.raw.icon_cancel;
                                    break scaled;
                                case 254:
                                    resource = R.raw.icon_chow;
                                    break scaled;
                                case 255:
                                    resource = R.raw.icon_pong;
                                    break scaled;
                                case 256:
                                    resource = R.raw.icon_ready;
                                    break scaled;
                                case 257:
                                    resource = R.raw.icon_no;
                                    break scaled;
                                case 258:
                                    resource = R.raw.icon_scoring;
                                    break scaled;
                                case 259:
                                    resource = R.raw.icon_next;
                                    break scaled;
                                case 260:
                                    resource = R.raw.icon_board;
                                    break scaled;
                                case 261:
                                    resource = R.raw.pick_kong;
                                    break scaled;
                                case 262:
                                    resource = R.raw.pick_chow;
                                    break scaled;
                                case 263:
                                    resource = R.raw.ready;
                                    break scaled;
                                case 264:
                                    resource = R.raw.text_kong;
                                    break scaled;
                                case 265:
                                    resource = R.raw.text_flower;
                                    break scaled;
                                case 266:
                                    resource = R.raw.text_sea;
                                    break scaled;
                                case 267:
                                    resource = R.raw.text_ready;
                                    break scaled;
                                case 268:
                                    resource = R.raw.text_pong;
                                    break scaled;
                                case 269:
                                    resource = R.raw.text_hu;
                                    break scaled;
                                case 270:
                                    resource = R.raw.text_own;
                                    break scaled;
                                case 271:
                                    resource = R.raw.text_drawn;
                                    break scaled;
                                case 272:
                                    resource = R.raw.text_chow;
                                    break scaled;
                                case 273:
                                    resource = R.raw.score;
                                    break scaled;
                                case 274:
                                    resource = R.raw.green;
                                    break scaled;
                                case 275:
                                    resource = R.raw.icon_left;
                                    break scaled;
                                case 276:
                                    resource = R.raw.icon_right;
                                    break scaled;
                                case 277:
                                    resource = R.raw.icon_pen;
                                    break scaled;
                                case 278:
                                    resource = R.raw.button_flower;
                                    break scaled;
                                case 279:
                                    resource = R.raw.button_ready;
                                    break scaled;
                                case 280:
                                    resource = R.raw.button_banker;
                                    break scaled;
                                case 281:
                                    resource = R.raw.button_round;
                                    break scaled;
                                case 282:
                                    resource = R.raw.button_refresh;
                                    break scaled;
                                case 283:
                                    resource = R.raw.button_flower01;
                                    break scaled;
                                case 284:
                                    resource = R.raw.button_ready01;
                                    break scaled;
                                case 285:
                                    resource = R.raw.button_banker01;
                                    break scaled;
                                case 286:
                                    resource = R.raw.button_round01;
                                    break scaled;
                                case 287:
                                    resource = R.raw.button_kong;
                                    break scaled;
                                case 288:
                                    resource = R.raw.button_kong01;
                                    break scaled;
                                // Codes 289 and 290 are separate entries, so switching from one to
                                // the other fetches another cached object instead of reloading.
                                case 289:
                                    resource = R.raw.sound_on;
                                    break scaled;
                                case 290:
                                    resource = R.raw.sound_off;
                                    break scaled;
                                case 291:
                                    resource = R.raw.card_frame;
                                    break scaled;
                                // Codes 292 to 310 each load one R.raw.cm_ image upright.
                                case 292:
                                    resource = R.raw.cm_bg;
                                    break scaled;
                                case 293:
                                    resource = R.raw.cm_talkie;
                                    break scaled;
                                case 294:
                                    resource = R.raw.cm_photo;
                                    break scaled;
                                case 295:
                                    resource = R.raw.cm_keyboard;
                                    break scaled;
                                case 296:
                                    resource = R.raw.cm_ipwebcam;
                                    break scaled;
                                case 297:
                                    resource = R.raw.cm_mouse;
                                    break scaled;
                                case 298:
                                    resource = R.raw.cm_bingo;
                                    break scaled;
                                case 299:
                                    resource = R.raw.cm_chat;
                                    break scaled;
                                case 300:
                                    resource = R.raw.cm_wifiwebcam;
                                    break scaled;
                                case 301:
                                    resource = R.raw.cm_seven;
                                    break scaled;
                                case 302:
                                    resource = R.raw.cm_red;
                                    break scaled;
                                case 303:
                                    resource = R.raw.cm_ninety;
                                    break scaled;
                                case 304:
                                    resource = R.raw.cm_bigtwo;
                                    break scaled;
                                case 305:
                                    resource = R.raw.cm_deuces;
                                    break scaled;
                                case 306:
                                    resource = R.raw.cm_avalon;
                                    break scaled;
                                case 307:
                                    resource = R.raw.cm_mahjong;
                                    break scaled;
                                case 308:
                                    resource = R.raw.cm_talkie2;
                                    break scaled;
                                case 309:
                                    resource = R.raw.cm_black;
                                    break scaled;
                                case 310:
                                    resource = R.raw.cm_screen;
                                    break scaled;
                                // Any code without a case, including 0, negatives other than -1
                                // and values above 310, loads R.mipmap.mark upright. The result is
                                // cached under the requested code, so each distinct unknown code
                                // decodes and stores its own copy.
                                default:
                                    resource = R.mipmap.mark;
                                    break scaled;
                            }
                            // Reached only by a plain break out of the switch. The break done that
                            // follows keeps control from falling into the 270-degree call below.
                            result = loadRotated(resource, 180f);
                            break done;
                        }
                        // Reached by break rotated270. Without break done, control would continue
                        // into the 90-degree call and then loadScaled, overwriting result each
                        // time.
                        result = loadRotated(resource, 270f);
                        break done;
                    }
                    // Reached by break rotated90; break done then skips loadScaled.
                    result = loadRotated(resource, 90f);
                    break done;
                }
                // The last statement in done, reached only by break scaled, so it needs no break
                // of its own. Every break done above lands after this block.
                result = loadScaled(resource);
            }

            // Runs on every path, including the cases that assign result inside the switch,
            // because all of them leave done rather than return. A later call with the same code
            // then finds this object at the lookup.
            drawableCache.put(tile, result);
        }
        // On a hit this is the cached object; on a miss it is the one just stored.
        return result;
    }

    /**
     * Wraps a transformed copy of the whole source bitmap in a BitmapDrawable bound to this
     * context's Resources, and frees the source when a separate copy was made. Callers must not
     * use source after this call, since it may have been recycled.
     */
    public final Drawable transformBitmap(Bitmap source, Matrix matrix) {
        // Passing the full width and height makes createBitmap transform the whole image rather
        // than a sub-rectangle.
        int width = source.getWidth();
        int height = source.getHeight();
        // createBitmap applies the matrix to the whole rectangle and shifts the result so its
        // transformed bounds start at (0, 0); with filter true, scaled or rotated pixels are
        // interpolated. When the matrix is identity and the bitmap is immutable, as decoded
        // bitmaps are by default, createBitmap can return the source object itself instead of a
        // copy.
        Bitmap scaled = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
        // Given Resources, BitmapDrawable takes its target density from the display metrics, so
        // its intrinsic size follows the screen density.
        Drawable result = new BitmapDrawable(this.context.getResources(), scaled);
        // The source is recycled only when createBitmap returned a different bitmap. Matching hash
        // codes, as when both names hold the same object because scaleX and defaultScaleX are both
        // 1 and nothing was rotated, skip the recycle, which would otherwise leave the new
        // drawable holding a recycled bitmap.
        if (source.hashCode() != scaled.hashCode()) source.recycle();

        return result;
    }
}
