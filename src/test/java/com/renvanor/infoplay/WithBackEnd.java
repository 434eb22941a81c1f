package com.renvanor.infoplay;

import org.junit.After;
import org.junit.Before;

import io.reactivex.plugins.RxJavaPlugins;
import stub.backend.BackendStub;

/** A test of the app in its host, with the back-end stand-in running on 127.0.0.1. */
public abstract class WithBackEnd {

    protected final Host host = new Host();
    protected BackendStub stub;

    @Before
    public void startBackEnd() throws Exception {
        stub = BackendStub.start();
    }

    @After
    public void stopBackEnd() {
        stub.stop();
        RxJavaPlugins.reset();
    }
}
