package functions;

import rx.functions.Action1;

/** The error callback of a request: gets what went wrong. */
public interface ThrowableConsumer extends Action1<Throwable> {
}
