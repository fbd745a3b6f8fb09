package registration;

//=================================================== InputWatcher ===================================================
// An interface for pages which contain input fields and need to be
// notified when they change.
//-----------------------------------------------------------------------------------------------------------------------
interface InputWatcher
{
    public void onInputChanged();
}
