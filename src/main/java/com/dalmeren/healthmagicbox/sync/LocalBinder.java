/*
 * Binder that carries the HealthService instance to the clients that bind to it.
 */
package com.dalmeren.healthmagicbox.sync;

import android.os.Binder;

public class LocalBinder extends Binder
{
    final HealthService service;

    public LocalBinder( HealthService service)
    {
        this.service = service;
    }

}
