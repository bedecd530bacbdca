package com.dorbevia.fotaagent;

import java.io.Serializable;
import java.util.function.Consumer;

/**
 * A consumer that can travel in a Parcel (writeValue) with a UI message.
 */
public interface SerializableConsumer extends Consumer<Object>, Serializable {
}
