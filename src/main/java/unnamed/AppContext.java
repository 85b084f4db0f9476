package unnamed;

import android.content.Context;

import com.garbenor.rwxchina.basiclib.MyApplication;

public class AppContext {

    public static Context get() {
        return MyApplication.getContext();
    }
}
