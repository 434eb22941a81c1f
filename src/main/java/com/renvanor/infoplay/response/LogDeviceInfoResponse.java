package com.renvanor.infoplay.response;

/**
 * Reply of the device-info upload. The app reads nothing from it.
 */
public class LogDeviceInfoResponse {
}
