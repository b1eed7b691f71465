/*
 * Carries the state, form widget, locale and unit of work that dropdown contents may use when
 * building their values and labels. Only the private constructor assigns fields; each public
 * constructor passes null for what it lacks, and a missing locale or unit of work is then taken
 * from the state when one is given.
 */
package com.quaretec.shr.ui.metadata;

import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;

public class DropdownContentsContextImpl implements DropdownContentsContext
{
    private final StateInterface _state;
    private final RuntimeFormWidgetInterface _widget;
    private final LocaleInterface _locale;
    private final UnitOfWork _uow;

    public DropdownContentsContextImpl(StateInterface state,
                                       RuntimeFormWidgetInterface widget
        )
    {
        this(state, widget, null, null);
    }

    public DropdownContentsContextImpl(UnitOfWork uow, LocaleInterface locale)
    {
        this(null, null, uow, locale);
    }

    /**
     * Locale-only context: state, widget and unit of work stay null.
     */
    public DropdownContentsContextImpl(LocaleInterface locale)
    {
        this(null, null, null, locale);
    }

    private DropdownContentsContextImpl(StateInterface state,
                                        RuntimeFormWidgetInterface widget,
                                        UnitOfWork uow,
                                        LocaleInterface locale)
    {
        _state = state;
        _widget = widget;
        // An explicit locale wins; otherwise the state's locale is used, and with neither the
        // locale is null.
        _locale = locale != null ? locale : (_state != null ? _state.getLocale() : null);
        // An explicit unit of work wins; otherwise a non-null state must supply a default unit of
        // work holder, whose unit of work is used.
        _uow = uow != null ? uow : (_state != null ? _state.getDefaultUnitOfWork().getUOW() : null);
    }

    public RuntimeFormWidgetInterface getFormWidget()
    {
        return _widget;
    }

    public LocaleInterface getLocale()
    {
        return _locale;
    }

    public StateInterface getState()
    {
        return _state;
    }

    public UnitOfWork getUnitOfWork()
    {
        return _uow;
    }

}
