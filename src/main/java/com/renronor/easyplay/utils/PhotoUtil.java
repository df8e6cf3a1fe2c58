/*
 * Two static bitmap helpers. saveBitmap writes a bitmap as a PNG file and returns its path, or
 * null. toRoundPic returns a new bitmap with rounded corners.
 */
package com.renronor.easyplay.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理：保存到文件、圆角处理
 */
public class PhotoUtil {

	/**
	 * 把图片以PNG保存为 dirpath 目录下的 filename，目录不存在时先创建。
	 * 
	 * @param isDelete 文件已存在时是否先删除
	 * @return 保存后的文件路径，失败时为 null
	 */
	public static String saveBitmap(String dirpath, String filename, Bitmap bitmap, boolean isDelete) {
		if (bitmap == null) {
			return null;
		}
		File dir = new File(dirpath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, filename);
		// Even when isDelete is false, an existing file is overwritten, because FileOutputStream
		// truncates the file when it opens it.
		if (isDelete && file.exists()) {
			file.delete();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect for this format.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			Log.e("PhotoUtil", "saveBitmap: " + e.getMessage());
			return null;
		} finally {
			// The return value is computed before finally runs, and a failed close is ignored, so
			// the path is still returned.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 圆角图片
	 * 
	 * @param roundPx 圆角半径（像素）
	 */
	public static Bitmap toRoundPic(Bitmap bitmap, float roundPx) {
		// The input bitmap must be non-null and is left unchanged; the result is drawn into a new
		// ARGB_8888 bitmap.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// SRC_IN keeps the source's pixels only where the opaque rounded rect was drawn, so a
		// 100x100 bitmap with roundPx 50 comes out as a circle.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
