// Stand-in for Google Play services' Tasks (com.google.android.gms.tasks): finished tasks.
package com.google.android.gms.tasks;

public final class Tasks {

    private Tasks() {
    }

    public static <T> Task<T> forResult(T result) {
        return new Done<>(result, null);
    }

    public static <T> Task<T> forException(Exception e) {
        return new Done<>(null, e);
    }

    private static final class Done<T> extends Task<T> {
        private final T result;
        private final Exception exception;

        Done(T result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        @Override
        public boolean isSuccessful() {
            return exception == null;
        }

        @Override
        public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
            if (exception == null) return result;
            if (exceptionType.isInstance(exception)) throw exceptionType.cast(exception);
            // Other exceptions are wrapped in IllegalStateException here; the Play services task
            // wraps them in RuntimeExecutionException.
            throw new IllegalStateException(exception);
        }
    }
}
