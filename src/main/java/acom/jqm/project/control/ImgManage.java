/*
 * Loads an image into an ImageView by handing the URL and view to the application object's
 * asyncLoadImage. getInstance returns one shared instance and replaces the stored context on every
 * call, so loadImg uses the context from the most recent caller.
 */
package acom.jqm.project.control;

import android.content.Context;
import android.widget.ImageView;

import com.cyrerex.livetranslation.LiveApplication;

public class ImgManage {
    private static ImgManage mInstance = null;
    private static Context mContext;
    public static ImgManage getInstance(final Context context){
        if(mInstance == null){
            mInstance = new ImgManage();
        }
        mContext = context;
        return mInstance;
    }
    public void loadImg(final String url,final ImageView img){
    	LiveApplication myApp = ((LiveApplication) mContext.getApplicationContext());
        myApp.asyncLoadImage(url, img);
    }
}
