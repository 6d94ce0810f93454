/*
 * Contract for a flash controller: switch the light on and off.
 */
package com.cydevo.flash.on.call.sms.alert.flashlight.control;

public interface IFlashControl {
    void openFlash();
    void closeFlash();
}
