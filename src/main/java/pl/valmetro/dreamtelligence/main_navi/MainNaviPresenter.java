/*
 * Builds an Rx chain in onViewCreated. VersionRepository's Single is flat-mapped through
 * ToVersionResultFunction into a result code and scheduled by applySchedulers. The code is then
 * delivered to handleVersionResult, and errors go to VersionErrorLogger. The chain is skipped when
 * the stored last-check time is too recent, and the subscription is passed to addDisposable.
 */
package pl.valmetro.dreamtelligence.main_navi;

import io.reactivex.disposables.Disposable;
import io.reactivex.Single;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

import pl.valmetro.dreamtelligence.common.arch.BasePresenter;
import pl.valmetro.dreamtelligence.common.arch.SchedulingTransforms;
import pl.valmetro.dreamtelligence.data.local.VersionPreferences;
import pl.valmetro.dreamtelligence.data.repository.VersionRepository;

/**
 * Presenter for main navigation. Once the view is created it may start a version check and pass the result to the
 * view.
 */
public final class MainNaviPresenter
  extends BasePresenter
{
  private final MainNaviContract.MainNaviView view;
  @NotNull
  private final VersionChecker model;
  
  public MainNaviPresenter(@NotNull MainNaviContract.MainNaviView paramMainNaviView, @NotNull VersionChecker paramVersionChecker)
  {
    view = paramMainNaviView;
    model = paramVersionChecker;
  }
  
  // Dispatches the version result code to the view; code 3 needs no action.
  public static final void handleVersionResult(MainNaviPresenter paramMainNaviPresenter, int paramInt)
  {
    // Static, with the presenter passed explicitly, because VersionResultFunction calls it with
    // its bound receiver; codes outside 0 to 3 fall to default and are ignored.
    switch (paramInt)
    {
    case 0: 
      paramMainNaviPresenter.view.onVersionCorrect();
      break;
    case 1: 
      paramMainNaviPresenter.view.onNewVersionAvailable();
      return;
    case 2: 
      paramMainNaviPresenter.view.onWrongVersion();
      return;
    case 3: 
      return;
    default: 
      break;
    }
  }
  
  @Override
  public final void onViewCreated()
  {
    VersionChecker localVersionChecker = model;
    VersionPreferences versionStorage = localVersionChecker.getVersionStorage();
    // Milliseconds since the last recorded check; a check stored two minutes ago gives 120000,
    // which is below the limit, so no request is made.
    long sinceLastCheck = System.currentTimeMillis() - versionStorage.getLong(VersionPreferences.KEY_LAST_CHECK_TIME);
    // The version is checked at most once every five minutes.
    if ((sinceLastCheck >= 300000L ? 1 : 0) != 0)
    {
      Object localObject = VersionRepository.getVersion();
      // Captures the checker so the flat-map step can turn the fetched version into a result code.
      Function1 localFunction = new ToVersionResultFunction(localVersionChecker);
      localObject = ((Single)localObject).flatMap(new FunctionAdapter(localFunction));
      localObject = SchedulingTransforms.SchedulingTransformsKt.applySchedulers((Single)localObject);
      VersionResultFunction localVersionResultFunction = new VersionResultFunction(this);
      // On success the code is unboxed and handleVersionResult runs on this presenter; on error a
      // message is only logged.
      localObject = ((Single)localObject).subscribe(new InvokeConsumer(localVersionResultFunction), VersionErrorLogger.instance);
      addDisposable((Disposable)localObject);
    }
  }
}
