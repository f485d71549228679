/*
 * Renders distance labels as bitmaps. tvTB draws a string through a TextView in the custom font,
 * unityTvTB draws the unit "m" at two-thirds size, and mergeBitmap puts the unit to the right of
 * the number with baselines aligned. mergeAll stacks three sparse arrays into rows, with R on top,
 * then Y, then G, and saves the sheet as a PNG. The baselines recorded by the first tvTB and
 * unityTvTB calls are read by mergeBitmap, so both calls must come first.
 */
package com.ellaza.enavi.ar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class DisBitmapFactory {
    private static final String TAG = "DisBitmapFactory";
    private Context mContext;
    private BitmapObserver bitmapObserver;//返回合成图片

    public interface BitmapObserver{
        public void onBitmapCreated(Bitmap bm, ArrayList<Integer> arr);
    }

    public DisBitmapFactory(Context context, BitmapObserver bmp) {
        this.mContext = context;
        this.bitmapObserver = bmp;
    }

    /**
     * Keys must run from 1 to size() with no gaps, because mergeAll calls get(i) over that range
     * and a missing key returns null and throws.
     */
    private SparseArray<Bitmap> mListG = new SparseArray<Bitmap>();
    private SparseArray<Bitmap> mListR = new SparseArray<Bitmap>();
    private SparseArray<Bitmap> mListY = new SparseArray<Bitmap>();

    private Bitmap mergeAll;

    private void mergeAll() {
        int height = 0;

        // Each row's height comes from its key-1 bitmap, so all bitmaps in a row are expected to
        // share that height.
        height += mListG.get(1).getHeight();
        height += mListY.get(1).getHeight();
        height += mListR.get(1).getHeight();

        int width = 0;
        // Total width comes from the G row only, so wider R or Y rows are cut off on the right.
        // Three G bitmaps that are 20, 20 and 30 wide give a width of 70.
        for (int i = 1; i <= mListG.size(); i++){
            Bitmap bmpG = mListG.get(i);
            width += bmpG.getWidth();
        }

        Bitmap bmpAll = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpAll);
        Paint p = new Paint();

        int offX = 0;
        Bitmap bmp = null;
        for (int i = 0; i < mListR.size(); i++){
            bmp = mListR.get(i+1);
            canvas.drawBitmap(bmp, offX, 0, p);
            offX += bmp.getWidth();
        }

        // The Y row starts below the last R bitmap drawn, which equals the row height only when
        // the R bitmaps match.
        int offY = bmp.getHeight();
        offX = 0;
        for (int i = 0; i < mListY.size(); i++){
            bmp = mListY.get(i+1);
            canvas.drawBitmap(bmp, offX, offY, p);
            offX += bmp.getWidth();
        }

        offY += bmp.getHeight();
        offX = 0;
        for (int i = 0; i < mListG.size(); i++){
            bmp = mListG.get(i+1);
            canvas.drawBitmap(bmp, offX, offY, p);
            offX += bmp.getWidth();
        }

        mergeAll = bmpAll;
        save(mergeAll, "all");
    }

    private Bitmap mergeBitmap(Bitmap first, Bitmap second) {
        // Raises second by the baseline gap so both baselines line up. With first 40 high, second
        // 28, tvBaseline 10 and unityBaseline 6, the gap is 4 and second fills rows 8 to 36. first
        // is recycled and must not be used again.
        int width = first.getWidth() + second.getWidth();
        Bitmap bmp = Bitmap.createBitmap(width, first.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        Paint p = new Paint();
        Rect rectOne = new Rect(0, 0, first.getWidth(), first.getHeight());
        c.drawBitmap(first, null, rectOne, p);
        //调整文字垂直居中
        Rect rectTwo = new Rect(first.getWidth(),
                first.getHeight() - second.getHeight() - (tvBaseline - unityBaseline),
                bmp.getWidth(),
                bmp.getHeight() - (tvBaseline - unityBaseline));
        c.drawBitmap(second, null, rectTwo, new Paint());
        first.recycle();
        return bmp;
    }

    /**
     * Distance from the view bottom to the text baseline. 0 means not yet measured, and only the
     * first measurement is kept, even if later calls use another font size.
     */
    private int tvBaseline;
    private int unityBaseline;
    public static void save(Bitmap bm, String fileName) {
        try {
            // Writes to a png folder under external storage and replaces a file of the same name.
            // mkdir creates one level only, and any failure is printed and swallowed.
            File path = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "png");
            if (!path.exists()) {
                path.mkdir();
            }
            File file = new File(path.getPath() + File.separator + fileName + ".png");
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream out = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Bitmap tvTB(String str, int color, int fontSize) {
        TextView tv = new TextView(mContext);
        tv.setText(str);
        tv.getPaint().setFakeBoldText(true);
        tv.setTextColor(color);
        tv.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        tv.getPaint().setStrokeWidth(0);
        tv.setTypeface(Utils.getDcbTypeface(mContext)); // 自定义字体
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        tv.setDrawingCacheEnabled(true);
        // UNSPECIFIED specs give the text its natural size, and layout gives the view that size so
        // the drawing cache has pixels to copy into the bitmap.
        tv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tv.layout(0, 0, tv.getMeasuredWidth(),
                        tv.getMeasuredHeight());
        if (tvBaseline == 0) {
            tvBaseline = tv.getHeight() - tv.getBaseline();
        }
        return Bitmap.createBitmap(tv.getDrawingCache());
    }

    private Bitmap unityTvTB(int color, int fontSize) {//+m
        TextView tvUnity = new TextView(mContext);
        tvUnity.setText("m");
        tvUnity.setTextColor(color);
        tvUnity.getPaint().setFakeBoldText(true);
        tvUnity.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        tvUnity.getPaint().setStrokeWidth(0);
        // Integer arithmetic divides first: 30 gives 20, 32 also gives 20, and sizes below 3 give
        // 0. The unit keeps the default typeface.
        tvUnity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize / 3 * 2);
        tvUnity.setDrawingCacheEnabled(true);
        tvUnity.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tvUnity.layout(0, 0, tvUnity.getMeasuredWidth(),
                        tvUnity.getMeasuredHeight());
        if (unityBaseline == 0) {
            unityBaseline = tvUnity.getHeight() - tvUnity.getBaseline();
        }
        return Bitmap.createBitmap(tvUnity.getDrawingCache());
    }

}
