package com.dornevan;

import java.io.IOException;

public final class ErrorResponseRunnable implements Runnable
{
    public final RequestNetworkCallback owner;
    public final IOException exception;

    public ErrorResponseRunnable(RequestNetworkCallback owner, IOException exception)
    {
        this.owner = owner;
        this.exception = exception;
    }

    @Override
    public final void run()
    {
        // Only the message reaches the listener, and Throwable.getMessage() may return null.
        owner.listener.onErrorResponse(owner.url, exception.getMessage());
    }
}
