package interstitial;

/**
 * Stand-in for the ads library's interstitial unit.
 */
public class InterstitialUnit {

    private final String unitId;

    public InterstitialUnit(String network, String unitId, String placement) {
        this.unitId = unitId;
    }

    public String getUnitId() {
        return unitId;
    }
}
