package com.norrerix.maintenance.utils;

import org.junit.Test;

import io.reactivex.Observable;

/** A request through the publisher hands its result to the caller who asked, also when it comes at once. */
public class PublisherTest {

    @Test
    public void handsOverAResultThatComesAtOnce() {
        Publisher<Integer, String> publisher = new Publisher<>(n -> Observable.just("status " + n));

        publisher.publish(1, null, 1).test().assertResult("status 1");
    }
}
