/*
 * Drains stored purchase results to the SDK server on one background thread at a time.
 * submitPendingOrders gets the process-wide instance and calls startInBackground, which spawns a
 * thread running processPendingOrders. Each pass of that method rereads PayResultDb, sends every
 * row through SdkOrderNotifier and deletes the rows the server accepted, and it stops only when
 * the table reads empty. The running and lastSendOk flags are shared between callers and the
 * worker thread.
 */
package com.belvilio.sdk.google.order;

import android.content.Context;

import com.belvilio.sdk.request.GooglePendingOrderRequest;
import com.belvilio.sdk.util.DebugLog;

import java.util.ArrayList;

public class GoogleIabOrdersHandler {

    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built instance.
     */
    private volatile static GoogleIabOrdersHandler instance = null;
    private Context context = null;
    private PayResultDb resultDb = null;
    private ArrayList<GooglePendingOrderRequest> pendingOrders = null;
    private volatile boolean running = false;
    private volatile boolean lastSendOk = true;

    /**
     * Passes the application context so the singleton does not hold an activity; a null context
     * does nothing.
     */
    public static void submitPendingOrders(Context context){
        if(context != null)
        getInstance(context.getApplicationContext()).startInBackground();
    }

    /**
     * The context only matters on the first call; later calls return the existing instance
     * whatever they pass.
     */
    public static GoogleIabOrdersHandler getInstance(Context context){
        if(instance == null){
            synchronized (GoogleIabOrdersHandler.class){
                if(instance == null){
                    instance = new GoogleIabOrdersHandler(context);
                }
            }
        }
        return instance;
    }

    private GoogleIabOrdersHandler(Context context){
        this.context = context;
        this.resultDb = new PayResultDb(this.context);
    }

    /**
     * synchronized together with running: a thread that slipped past the unsynchronized check in
     * startInBackground blocks here until the first drain ends, then finds running false and
     * drains again.
     */
    public synchronized void processPendingOrders(){
        DebugLog.logWarn("GoogleIabOrdersHandler working() called");
        if(!running){
            running = true;
            while(true){
                this.pendingOrders = this.resultDb.getAllResults();
                if(this.pendingOrders != null && this.pendingOrders.size() > 0){
                    // wait before retrying after a failed send
                    if(!this.lastSendOk){
                        try {
                            // Once any send has failed in this run, each later pass waits 90
                            // seconds; an interrupt cuts the wait short and the pass goes ahead.
                            Thread.sleep(90000L);
                        } catch (InterruptedException e) {
                        }
                    }
                    int size = this.pendingOrders.size();
                    for(int i=0;i<size;i++){
                        GooglePendingOrderRequest pendingOrder = this.pendingOrders.get(i);
                        // A failed row stays in the table, so the next pass's reread picks it up
                        // again.
                        if(!SdkOrderNotifier.notifySdkServer(this.context,pendingOrder)){
                            //Send Fail
                            this.lastSendOk = false;
                        }else{
                            //send success
                            this.resultDb.deleteResult(pendingOrder);
                        }
                    }
                }else{
                    break;
                }
            }
            DebugLog.logWarn("NO PAY RESULT IN THE DB ANYMORE,NOW STOP");
            // Resetting both flags lets the next submit start a fresh run with no initial wait.
            this.running = false;
            this.lastSendOk = true;
            return;
        }else{
            DebugLog.logWarn("THREAD FOR SENDING PAY RESULTS IS ALREADY RUNNING");
            return;
        }
    }

    public void startInBackground(){
        if(this.running){
            DebugLog.logWarn("An Active Handler Thread for sending orders is already running,return");
        }else{
            new Thread(){
                @Override
                public void run() {
                    try {
                        processPendingOrders();
                    } catch (Exception e) {
                    }
                }
            }.start();
        }
    }
}
