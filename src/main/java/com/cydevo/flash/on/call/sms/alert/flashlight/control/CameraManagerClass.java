/*
 * Runs at most one torch-blinking thread, using static state shared by the receivers, the screens
 * and that thread. blinkingLight and release hold the class lock, end any running blink and join
 * its thread before they act, so two threads never toggle the torch together. Each blink looks up
 * a flash camera again, then turns the torch on and off with the given delays. It loops until
 * stopThread is set, the thread is interrupted, or a notification blink reaches its count, and on
 * the way out it always tries to leave the torch off.
 */
package com.cydevo.flash.on.call.sms.alert.flashlight.control;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/**
 * The flash is the torch of the first camera that has a flash unit. Blinks run on a background
 * thread, one at a time, so receivers and the UI thread are never blocked.
 */
public class CameraManagerClass {

    /**
     * How many times a notification blink (one started with recieverCall set) flashes.
     */
    public static final int NOTIFICATION_BLINKS = 10;
    /**
     * Set by the receivers and the permission result before blinkingLight: the blink clears
     * stopThread, flashes NOTIFICATION_BLINKS times unless stopThread is set again, then clears
     * this flag.
     */
    public static volatile boolean recieverCall;
    /**
     * Ends the running blink; set by Stop, by PreferenceClass.onDestroy and by CallReciever when
     * the call is answered or ended, cleared by Start.
     */
    public static volatile boolean stopThread;

    private static CameraManager cameraManager;
    /**
     * Null when the last lookup found no flash camera, which makes setTorch do nothing.
     */
    private static String cameraId;
    private static Thread blinkThread;

    /**
     * Returns at once; the flashing happens on blinkThread. A blink started without recieverCall
     * does not clear stopThread, so if stopThread is still set, that blink ends without a single
     * flash.
     */
    public static synchronized void blinkingLight(Context context, final long onDelay, final long offDelay) {
        // Read first: ending an earlier notification blink clears the flag.
        final boolean notification = recieverCall;
        // Joins the old thread, so it has already switched the torch off before the new thread
        // starts.
        endBlink();
        if (notification) {
            stopThread = false;
        }
        if (!findFlash(context)) {
            return;
        }
        blinkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Example: with recieverCall set, i runs from 0 to 9, giving ten flashes.
                    // stopThread is read once per flash, so a Stop takes effect after the current
                    // on/off pair, unless an interrupt cuts a sleep short.
                    for (int i = 0; !stopThread && (!notification || i < NOTIFICATION_BLINKS); i++) {
                        setTorch(true);
                        Thread.sleep(onDelay);
                        setTorch(false);
                        Thread.sleep(offDelay);
                    }
                } catch (InterruptedException e) {
                    // ended by release() or by a newer blink
                } finally {
                    setTorch(false);
                    if (notification) {
                        recieverCall = false;
                    }
                }
            }
        });
        blinkThread.start();
    }

    /**
     * Takes no lock and leaves the blink thread running, so that thread's next flash lights the
     * torch again.
     */
    public static void closeFlash() {
        setTorch(false);
    }

    public static synchronized void release() {
        endBlink();
        setTorch(false);
    }

    private static void endBlink() {
        if (blinkThread == null) {
            return;
        }
        blinkThread.interrupt();
        try {
            blinkThread.join();
        } catch (InterruptedException e) {
            // Keeps the caller's interrupt status; blinkThread is still cleared even if the join
            // was cut short.
            Thread.currentThread().interrupt();
        }
        blinkThread = null;
    }

    private static boolean findFlash(Context context) {
        cameraManager = (CameraManager) context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
        cameraId = null;
        try {
            for (String id : cameraManager.getCameraIdList()) {
                // A missing FLASH_INFO_AVAILABLE value (null) counts as no flash.
                if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    cameraId = id;
                    return true;
                }
            }
        } catch (CameraAccessException e) {
            // no usable camera: nothing blinks
        }
        return false;
    }

    private static void setTorch(boolean on) {
        if (cameraId == null) {
            return;
        }
        try {
            cameraManager.setTorchMode(cameraId, on);
        } catch (CameraAccessException e) {
            // the camera is busy or gone: the torch stays as it is
        }
    }
}
