/*
 * Minimal product contract exposing only an id, the type PayCallback results carry.
 */
package com.ixvotec.pay;

/**
 * A product that can be paid for.
 */
public interface IProduct {

    String getProductId();
}
