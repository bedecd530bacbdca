/*
 * Describes a companion-side dialog button as a label plus a CompanionButtonOperation. Neutral,
 * Negative and Positive are abstract bases that each expose a typed NONE, and the Stub classes
 * give ready-made OK and Cancel buttons whose operation is NONE. A dialog model passes one
 * strategy for each of the three slots, using NONE to leave a slot empty.
 */
package com.dorbevia.fotaagent.enabler.ui.dialog.model.companionbuttonstrategy;

import com.wssyncmldm.R;

public interface CompanionButtonStrategy {
    /**
     * NONE is null, so an absent button is a null reference that code reading these strategies has
     * to handle.
     */
    CompanionButtonStrategy NONE = null;

    String getText();
    CompanionButtonOperation getOperation();

    abstract class Neutral extends AbstractCompanionButtonStrategy {
        /**
         * Casting null always succeeds, so each typed NONE is simply null in that slot's type.
         */
        public static final CompanionButtonStrategy.Neutral NONE = (CompanionButtonStrategy.Neutral) CompanionButtonStrategy.NONE;

        protected Neutral(final String text, final CompanionButtonOperation operation) {
            super(text, operation);
        }
    }

    abstract class Negative extends AbstractCompanionButtonStrategy {
        public static final CompanionButtonStrategy.Negative NONE = (CompanionButtonStrategy.Negative) CompanionButtonStrategy.NONE;

        protected Negative(final String text, final CompanionButtonOperation operation) {
            super(text, operation);
        }
    }

    abstract class Positive extends AbstractCompanionButtonStrategy {
        public static final CompanionButtonStrategy.Positive NONE = (CompanionButtonStrategy.Positive) CompanionButtonStrategy.NONE;

        protected Positive(final String text, final CompanionButtonOperation operation) {
            super(text, operation);
        }
    }

    class StubOk extends CompanionButtonStrategy.Positive {
        public StubOk() {
            // The label is resolved at construction through the application context, and the press
            // runs CompanionButtonOperation.NONE.
            super(getString(R.string.STR_BTN_OK), CompanionButtonOperation.NONE);
        }
    }

    class StubCancel extends CompanionButtonStrategy.Negative {
        public StubCancel() {
            // Like StubOk, except it fills the negative slot with a Cancel label.
            super(getString(R.string.STR_BTN_CANCEL), CompanionButtonOperation.NONE);
        }
    }
}
