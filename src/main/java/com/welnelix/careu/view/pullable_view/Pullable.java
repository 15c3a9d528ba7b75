package com.welnelix.careu.view.pullable_view;

/**
 * Pullableç³».
 */
public interface Pullable {

    /**
     * åˆ¤æ–­æ˜¯å¦å¯ä»¥ä¸‹æ‹‰.
     *
     * @return true å¯ä»¥ä¸‹æ‹‰<br> false ä¸å¯ä»¥ä¸‹æ‹‰
     */
    public boolean canPullDown();

    /**
     * åˆ¤æ–­æ˜¯å¦å¯ä»¥ä¸Šæ‹‰.
     *
     * @return true å¯ä»¥ä¸Šæ‹‰<br> false ä¸å¯ä»¥ä¸Šæ‹‰
     */
    public boolean canPullUp();

}
