package com.ralravik.appintro;

public interface ISlidePolicy {

    /**
     * @return true If the slide wasn't locked and the user moved.
     * False if the slide is locked and the next/done button is intercepted.
     */
    boolean isPolicyRespected();

    /**
     * Called when next/done is pressed while the policy is not respected.
     */
    void onUserIllegallyRequestedNextPage();
}
