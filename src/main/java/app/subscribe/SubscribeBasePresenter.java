/*
 * Abstract base for subscription presenters that adds no members to BasePresenter.
 */
package app.subscribe;

public abstract class SubscribeBasePresenter  implements com.belvaren.czzx.welcome.presenter.BasePresenter{
}
