package com.jalbeza.app.talkingfriends.store;

/**
 * Stand-in for the app store's billing (not rebuilt): a purchase is answered unpaid. Only a
 * test's own call to answerPaid makes it answer paid.
 */
public class AppStore {
    private static boolean paid = false;

    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public static boolean purchase(String productId) {
        return paid;
    }
}
