package app.request;

/**
 * Guards the account: its class object is the lock that account-wide state is created under.
 */
public class AccountGuard {
}
