/*
 * List row that is either a DLC section header or a trophy.
 */
package com.dranelix.yapsnapp.list.trophy;

import com.dranelix.yapsnapp.dao.gen.Trophy;

public interface ITrophyListItem {

    public boolean isDLCSection();
    public Trophy getTrophy();
}
