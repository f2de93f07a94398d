/*
 * Callback contract for register, authorization, terms, password recovery and back actions, plus
 * back-button visibility and finishing the host.
 */
package ge.mobility.psp.activity;

public interface ButtonPressListener {

    void onRegisterPressed();
    void onAuthorizationPressed();
    void rulesAndConditionClicked();
    void onPasswordRecoveryClicked();
    void goBack();
    void showBackButton();
    void hideBackButton();
    void finishActivity();

}
