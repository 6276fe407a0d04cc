/*
 * Result of checking the login form: either per-field error values with isDataValid forced to
 * false, or a validity flag with both error fields null.
 */
package app.login;

/**
 * Data validation state of the login form.
 */
public class LoginCheckResult {
    public Integer usernameError;
    public Integer passwordError;
    public boolean isDataValid;

    /**
     * Any instance built with error values is invalid, even when both values are null.
     */
    public LoginCheckResult(Integer usernameError, Integer passwordError) {
        this.usernameError = usernameError;
        this.passwordError = passwordError;
        this.isDataValid = false;
    }

    public LoginCheckResult(boolean isDataValid) {
        this.usernameError = null;
        this.passwordError = null;
        this.isDataValid = isDataValid;
    }
}
