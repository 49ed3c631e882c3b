/*
 * Floating-button menu adapter that doubles as a small timer state machine. The buttons shown come
 * from TimerButtons.buttonsFor for the current state. A tap first calls the outer click callback
 * and then handleItemClick, which picks the next state from the current state and the tapped
 * position. setState swaps in that state's buttons, refreshes the list and reports the state
 * through getStateListener.
 */
package pl.valmetro.dreamtelligence.main_navi.timer;

import android.view.View;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.common.adapters.ItemViewHolder;
import pl.valmetro.dreamtelligence.main_navi.FabMenuAdapter;
import pl.valmetro.dreamtelligence.main_navi.FabMenuItem;
import pl.valmetro.dreamtelligence.main_navi.TimerButtons;

public class TimerFabMenuAdapter
  extends FabMenuAdapter
{
  @NotNull
  Function2<? super FabMenuItem, ? super Integer, Unit> onClickListener;
  @NotNull
  private final Function1<TimerState, Unit> onStateChange;
  private TimerButtons itemFactory;
  private TimerState state;
  
  public TimerFabMenuAdapter(@NotNull TimerState paramTimerState, @NotNull TimerButtons paramTimerButtons, @NotNull Function2<? super FabMenuItem, ? super Integer, Unit> paramFunction2, @NotNull Function1<? super TimerState, Unit> paramFunction1)
  {
    // Copies the initial buttons into a mutable list before giving them to the superclass.
    super(CollectionsKt.toMutableList(paramTimerButtons.buttonsFor(paramTimerState)), paramFunction2);
    state = paramTimerState;
    itemFactory = paramTimerButtons;
    onClickListener = paramFunction2;
    onStateChange = (Function1<TimerState, Unit>)paramFunction1;
  }
  
  private void onBindViewHolder(@NotNull FabMenuAdapter.FabItemViewHolder paramFabItemViewHolder, final int paramInt)
  {
    super.onBindViewHolder((ItemViewHolder)paramFabItemViewHolder, paramInt);
    // No click listener is set while the adapter holds no items.
    if (!getItems().isEmpty())
    {
      paramFabItemViewHolder.itemView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View paramAnonymousView)
        {
          // The position is captured at bind time; setState calls notifyDataSetChanged, which
          // rebinds the rows so the new listeners get current positions.
          onClickListener.invoke(fabItems.get(paramInt), Integer.valueOf(paramInt));
          TimerFabMenuAdapter.handleItemClick(TimerFabMenuAdapter.this, paramInt);
        }
      });
    }
  }
  
  // Moves the timer to its next state for the tapped button in the current state.
  public static final void handleItemClick(TimerFabMenuAdapter paramTimerFabMenuAdapter, int paramInt)
  {
    TimerState localTimerState = paramTimerFabMenuAdapter.state;
    switch (localTimerState)
    {
    case RESET: 
      // From RESET, a tap at any position falls through to the last line and starts the timer.
      break;
    case RUNNING: 
      switch (paramInt)
      {
      case 0: 
        paramTimerFabMenuAdapter.setState(TimerState.PAUSE);
        return;
      case 1: 
        // Position 1 while running only calls the onTimerStopped hook, so the state stays RUNNING
        // here unless a subclass changes it.
        paramTimerFabMenuAdapter.onTimerStopped();
        break;
      default: 
        break;
      }
      return;
    case PAUSE: 
      // When paused, position 0 resumes to RUNNING, position 1 goes to RESET, and any other
      // position does nothing.
      switch (paramInt)
      {
      case 0: 
        paramTimerFabMenuAdapter.setState(TimerState.RUNNING);
        return;
      case 1: 
        paramTimerFabMenuAdapter.setState(TimerState.RESET);
        return;
      default: 
        return;
      }
    default: 
      // Reached only for a state with no case, but all three enum values are handled above.
      throw new NoWhenBranchMatchedException();
    }
    paramTimerFabMenuAdapter.setState(TimerState.RUNNING);
  }
  
  @Override
  public final void onBindViewHolder(ItemViewHolder paramItemViewHolder, int paramInt)
  {
    // The cast holds because FabMenuAdapter creates every holder as a FabItemViewHolder.
    onBindViewHolder((FabMenuAdapter.FabItemViewHolder)paramItemViewHolder, paramInt);
  }
  
  /**
   * Hook for subclasses, called from handleItemClick for position 1 while running; it is empty
   * here.
   */
  public void onTimerStopped() {}
  
  protected final void setState(@NotNull TimerState paramTimerState)
  {
    // The state is stored first so that buttonsFor and the listener both see the new value, and
    // the listener runs last, after the list is refreshed.
    state = paramTimerState;
    setItems(itemFactory.buttonsFor(state));
    notifyDataSetChanged();
    getStateListener().invoke(state);
  }
  
  @Override
  @NotNull
  public final Function2<FabMenuItem, Integer, Unit> getOnClick()
  {
    return (Function2<FabMenuItem, Integer, Unit>)onClickListener;
  }
  
  @NotNull
  public Function1<TimerState, Unit> getStateListener()
  {
    return onStateChange;
  }
  
  public static enum TimerState
  {
    RESET,  RUNNING,  PAUSE;
  }
}
