package net.jaldavio.calclensthin;

/**
 * receives a notification and updates the news area once tweets are ready.
 * 
 */
final class TweetsReadyCallback implements ProgressListener
{
    final ActMain main;
    
    /**
     * creates instance.
     * 
     * @param main  reference to calling activity
     */
    TweetsReadyCallback(ActMain main) {
        this.main = main;
    }
    
    @Override
    public final void onProgress() {
        // The marquee updates on every progress notice, whatever the fetch state.
        main.updateMarquee();
        // Everything else waits for the ready state; earlier notices only touch the marquee.
        if (TweetRepository.getFetchState() == FetchState.TWEETS_READY) {
            NewsArea.checkDismissed(main);
            main.lensImageLarge
                    .invalidateBitmap();
            NewsArea
                    .updateNewsAreaAnimated(main.advertLayout,
                            main.advertText,
                            main.advertTextUp,
                            main.advertHideButton,
                            main.fadeInAnim);
        }
    }
}
