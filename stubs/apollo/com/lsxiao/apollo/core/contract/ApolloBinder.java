// Stand-in for the Apollo event bus's binding handle: ends the deliveries to one bound object.
package com.lsxiao.apollo.core.contract;

public interface ApolloBinder {
    void unbind();

    boolean isUnbind();
}
