/*
 * Binder given to bound clients. getControl returns the WTServiceImpl object itself as a
 * WTServiceClient, so clients in the same process call the service directly.
 */
package au.com.pribetia.obfuscated;

import android.os.Binder;

import au.com.pribetia.wirelesstiming.service.WTServiceImpl;

public class ServiceBinder extends Binder {

    final WTServiceImpl service;

    public ServiceBinder(WTServiceImpl service) {
        this.service = service;
    }

    public WTServiceClient getControl() {
        return service;
    }
}
