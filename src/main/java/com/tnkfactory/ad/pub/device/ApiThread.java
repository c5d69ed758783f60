package com.tnkfactory.ad.pub.device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tnkfactory.ad.pub.banner.Strings;
import com.tnkfactory.ad.pub.banner.ValueSettings;

import java.util.List;

/**
 * 
 * 외부에서 접속하는 API
 * 
 */
public final class ApiThread extends Thread {
    public Context context;
    /**
     * 통신을 마치고 run() 메소드에서 결과를 전달받는 리스너.
     */
    public ApiListener listener = null;
    public String endpoint;
    public String clientKey;
    public String action;
    public Object[] arguments;
    /**
     * callbackUrls 값이 있다면, 호출이 마무리된 후 이 URL 실행.
     */
    public List<String> callbackUrls;
    public ValueSettings requestCallback;

    
    public ApiThread(Context c, String endpoint, String clientKey, String action, Object[] arguments, ValueSettings vs) {
        this.context = c;
        this.endpoint = endpoint;
        this.clientKey = clientKey;
        this.action = action;
        this.arguments = arguments;
        this.requestCallback = vs;
    }
    
    /** need to Handler to send msg to UI-THREAD */
    public Handler handler;
    
    @Override
    public final void run() {
        Context context = this.context;
        
        // 서버에 접속해야 하므로 시간이 오래 걸릴 수 있다.
        DeviceInfo info;
        // The lock lets only one thread build the singleton. Concurrent threads block until the
        // slow constructor finishes, then all share the same instance, which is never rebuilt.
        synchronized (DeviceInfo.class) {
            if (DeviceInfo.instance == null) {
                // application info 의 접속을 위해 시간이 걸릴 수도 있다... 
                // singleton !!!
                DeviceInfo.instance = new DeviceInfo(context);
                
                // A failure here is only logged. The request still proceeds.
                try {
                    // check proguard setting..
                    DeviceInfo.class.getClassLoader().loadClass("com.tnkfactory.framework.vo.ValueObject");
                } catch (Exception e) {
                    Log.e("TNK_AD", "Using progard? Put '-keep class com.tnkfactory.**' in your proguard setting file !!");
                }
                
                // 그냥 기계적으로 로딩을 강제하기 위해 null 체크한다.
                if (Strings.cache != null) {
                    ;
                }
            }
            info = DeviceInfo.instance;
        }
        
        if (info == null) {
            Log.e("TNK_AD", Strings.get("f55c2ad6e75e852bfa716d5737f839b990df0758"));
            return;
        }
        // The thread returns without calling the listener, the handler or the callback URLs, so
        // the caller receives no result at all.
        if (info.adId == null) {
            Log.e("TNK_AD", Strings.get("e77c1793fb459878fa71630317fd75be85ce431f2b50c68d51"));
            return;
        }
        
        Object resultObject;
        
        
        long s = System.currentTimeMillis();
        
        ApiCall call = new ApiCall(info, this.requestCallback);
        try {
            // The result can be the call's return value, a thrown ApiException, an ApiException
            // wrapping another Exception, or a raw Throwable.
            resultObject = call.execute(this.endpoint, this.clientKey, this.action, this.arguments);
        } catch (final ApiException e) {
            resultObject = e;
        } catch (final Exception e) {
            Log.e("TNK_AD", "error #f001 : " + e.toString());
            resultObject = new ApiException(e);
        } catch (final Throwable e) {
            resultObject = e;
        }
        
        // 서버요청을 처리한 이 쓰레드에서 리스너가 결과를 변환한다.
        if (this.listener != null) {
            // The listener runs on this background thread. Its return value replaces what the
            // handler receives.
            resultObject = this.listener.onApiFinished(resultObject);
        }
        
        // 메시지를 띄울 때는 핸들러를 이용해야 한다.
        if (this.handler != null) {
            Message msg = this.handler.obtainMessage(1, resultObject);
            this.handler.sendMessage(msg);
        }
        
        if (callbackUrls != null) {
            // run() executes the redirects synchronously on this thread after the handler message
            // is sent, whether or not the call succeeded.
            new RedirectThread(callbackUrls).run();
        }
    }
}
