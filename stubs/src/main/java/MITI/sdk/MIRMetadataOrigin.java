// Stand-in for the MIR model library (MITI.sdk): origin of a model (profile, source, encoding).
package MITI.sdk;

public class MIRMetadataOrigin extends MIRObject {
    int profileId;

    public int getProfileId() {
        return profileId;
    }

    public void setProfileId(int profileId) {
        this.profileId = profileId;
    }

    public void setSource(String source) {
    }

    public void setEncoding(String encoding) {
    }
}
