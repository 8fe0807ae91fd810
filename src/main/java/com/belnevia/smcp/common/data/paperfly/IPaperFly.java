/*
 * Declares five void PaperFlyEntity storage operations, each with an int response ID; the two
 * query methods take no entity.
 */
package com.belnevia.smcp.common.data.paperfly;

import com.belnevia.smcp.activity.entity.PaperFlyEntity;

public interface IPaperFly {
    public void QueryPaperFlyData(int responseID);
    public void InsertPaperFlyData(PaperFlyEntity pfe,int responseID);
    public void QueryleastPaperFlyData(int responseID);
    public void DeletePaperFlyData(PaperFlyEntity pfe,int responseID);
    public void UpdatePaperFlyData(PaperFlyEntity pfe,int responseID);
}
