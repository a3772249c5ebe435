/*
 * Holds a user's account profile as exchanged with the server in JSON through Gson. Each field's
 * @SerializedName gives its JSON key, and most fields also carry a @JsonAdapter, which makes Gson
 * read and write that field through the named adapter class instead of its default handling. The
 * nested preferences and modules objects are held by reference and take part in equality through
 * their own equals and hashCode. Every field has a plain setter, and hashCode is recomputed from
 * all fields on each call, so an instance used as a hash key must not be changed while it is
 * stored.
 */
package com.syraren.healbesdk.server_api.user.entity;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.syraren.healbesdk.business_api.user.data.adapters.NonEmptyStringAdapter;
import com.syraren.healbesdk.business_api.user.data.adapters.PositiveIntegerAdapter;
import com.syraren.healbesdk.business_api.user.data.adapters.PositiveRealNumberAdapter;
import com.syraren.healbesdk.server_api.user.modules.ModulesEntity;

/**
 * equals and hashCode cover the same thirty fields. Equal instances therefore hash alike, as long
 * as the nested objects' own equals and hashCode agree with each other.
 */
public class RemoteUserInfoData {
    /**
     * Maps to the JSON key "account" rather than "email". Gson routes this field through
     * NonEmptyStringAdapter, as it does for every other String field here that carries the same
     * annotation.
     */
    @JsonAdapter(NonEmptyStringAdapter.class)
    @SerializedName("account")
    private String email;
    @JsonAdapter(NonEmptyStringAdapter.class)
    @SerializedName("firstname")
    private String firstName;
    @JsonAdapter(NonEmptyStringAdapter.class)
    @SerializedName("lastname")
    private String lastName;
    @JsonAdapter(NonEmptyStringAdapter.class)
    @SerializedName("CountryISOCode")
    private String isoCode;
    /**
     * No adapter is set, so Gson's default String handling applies. The same is true of city and
     * avatarUrl, unlike the annotated strings around them.
     */
    @SerializedName("region")
    private String region;
    @JsonAdapter(NonEmptyStringAdapter.class)
    @SerializedName("AdministrativeArea")
    private String administrativeArea;
    @SerializedName("city")
    private String city;
    @JsonAdapter(NonEmptyStringAdapter.class)
    @SerializedName("postalcode")
    private String postalCode;
    @JsonAdapter(NonEmptyStringAdapter.class)
    @SerializedName("street_address_1")
    private String streetAddress1;
    @JsonAdapter(NonEmptyStringAdapter.class)
    @SerializedName("street_address_2")
    private String streetAddress2;
    /**
     * Held as a plain int code and read through PositiveIntegerAdapter. If the key is absent from
     * the JSON, Gson leaves the field at the int default 0.
     */
    @JsonAdapter(PositiveIntegerAdapter.class)
    @SerializedName("sex")
    private int sex;
    /**
     * Weight and height are floats handled by PositiveRealNumberAdapter. No unit is recorded in
     * this object.
     */
    @JsonAdapter(PositiveRealNumberAdapter.class)
    @SerializedName("weight")
    private float weight;
    @JsonAdapter(PositiveRealNumberAdapter.class)
    @SerializedName("height")
    private float height;
    /**
     * The birth date is split into three ints for day, month and year. Nothing in this class
     * checks that together they form a real calendar date.
     */
    @JsonAdapter(PositiveIntegerAdapter.class)
    @SerializedName("b_day")
    private int bDay;
    @JsonAdapter(PositiveIntegerAdapter.class)
    @SerializedName("b_month")
    private int bMonth;
    @JsonAdapter(PositiveIntegerAdapter.class)
    @SerializedName("b_year")
    private int bYear;
    @JsonAdapter(PositiveIntegerAdapter.class)
    @SerializedName("normal_Ps")
    private int pressureSystolic;
    @JsonAdapter(PositiveIntegerAdapter.class)
    @SerializedName("normal_Pd")
    private int pressureDiastolic;
    /**
     * Stored and set as a float, but the constructor takes an int and getArmLength returns an int.
     * A fractional value such as 63.7 read from JSON keeps its fraction for equals and hashCode,
     * yet the getter reports only 63.
     */
    @JsonAdapter(PositiveRealNumberAdapter.class)
    @SerializedName("armlength")
    private float armLength;
    @JsonAdapter(PositiveIntegerAdapter.class)
    @SerializedName("health_level")
    private int healthLevel;
    @JsonAdapter(PositiveRealNumberAdapter.class)
    @SerializedName("step_length")
    private float stepLength;
    /**
     * Maps to "hr_while_standing". The field name heartRate is not what is matched against the
     * JSON.
     */
    @JsonAdapter(PositiveIntegerAdapter.class)
    @SerializedName("hr_while_standing")
    private int heartRate;
    @JsonAdapter(PositiveIntegerAdapter.class)
    @SerializedName("diet_type")
    private int dietType;
    /**
     * A nested object that Gson builds with default handling. It is null when the key is missing,
     * and both equals and hashCode allow for that.
     */
    @SerializedName("preferences")
    private UserPreferencesData preferences;
    @SerializedName("modules")
    private ModulesEntity modules;
    @SerializedName("avatar_url")
    private String avatarUrl;
    /**
     * Kept as the raw String from the JSON. Nothing in this class parses it or compares it with
     * the current time.
     */
    @JsonAdapter(NonEmptyStringAdapter.class)
    @SerializedName("access_token_expired_at")
    private String tokenExpiredDate;
    /**
     * A boolean with no adapter, so a missing key leaves it false.
     */
    @SerializedName("wristband_paired")
    private boolean wristbandPaired;
    @JsonAdapter(NonEmptyStringAdapter.class)
    @SerializedName("hash")
    private String hash;
    /**
     * An int with no adapter, unlike the other ints. A missing key leaves it 0.
     */
    @SerializedName("user_weight_src_id")
    private int userWeightSrcId;

    /**
     * Assigns every argument straight to its field, with no validation or defaulting. The int
     * armLength argument widens to the float field, so an instance built here starts with a
     * whole-number arm length.
     */
    public RemoteUserInfoData(String email, String firstName, String lastName, String isoCode, String region, String administrativeArea, String city, String postalCode, String streetAddress1, String streetAddress2, int sex, float weight, float height, int bDay, int bMonth, int bYear, int pressureSystolic, int pressureDiastolic, int armLength, int healthLevel, float stepLength, int heartRate, int dietType, UserPreferencesData preferences, ModulesEntity modules, String avatarUrl, String tokenExpiredDate, boolean wristbandPaired, String hash, int userWeightSrcId) {
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.isoCode = isoCode;
        this.region = region;
        this.administrativeArea = administrativeArea;
        this.city = city;
        this.postalCode = postalCode;
        this.streetAddress1 = streetAddress1;
        this.streetAddress2 = streetAddress2;
        this.sex = sex;
        this.weight = weight;
        this.height = height;
        this.bDay = bDay;
        this.bMonth = bMonth;
        this.bYear = bYear;
        this.pressureSystolic = pressureSystolic;
        this.pressureDiastolic = pressureDiastolic;
        this.armLength = armLength;
        this.healthLevel = healthLevel;
        this.stepLength = stepLength;
        this.heartRate = heartRate;
        this.dietType = dietType;
        this.preferences = preferences;
        this.modules = modules;
        this.avatarUrl = avatarUrl;
        this.tokenExpiredDate = tokenExpiredDate;
        this.wristbandPaired = wristbandPaired;
        this.hash = hash;
        this.userWeightSrcId = userWeightSrcId;
    }

    public String getEmail() {
        return this.email;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public String getLastName() {
        return this.lastName;
    }

    public String getIsoCode() {
        return this.isoCode;
    }

    public String getRegion() {
        return this.region;
    }

    public String getAdministrativeArea() {
        return this.administrativeArea;
    }

    public String getCity() {
        return this.city;
    }

    public String getPostalCode() {
        return this.postalCode;
    }

    public String getStreetAddress1() {
        return this.streetAddress1;
    }

    public String getStreetAddress2() {
        return this.streetAddress2;
    }

    public int getSex() {
        return this.sex;
    }

    public float getWeight() {
        return this.weight;
    }

    public float getHeight() {
        return this.height;
    }

    public int getbDay() {
        return this.bDay;
    }

    public int getbMonth() {
        return this.bMonth;
    }

    public int getbYear() {
        return this.bYear;
    }

    public int getPressureSystolic() {
        return this.pressureSystolic;
    }

    public int getPressureDiastolic() {
        return this.pressureDiastolic;
    }

    /**
     * The cast truncates toward zero, so a stored 63.7f returns 63 and -0.5f returns 0.
     */
    public int getArmLength() {
        return (int) this.armLength;
    }

    public int getHealthLevel() {
        return this.healthLevel;
    }

    public float getStepLength() {
        return this.stepLength;
    }

    public int getHeartRate() {
        return this.heartRate;
    }

    public int getDietType() {
        return this.dietType;
    }

    public UserPreferencesData getPreferences() {
        return this.preferences;
    }

    public ModulesEntity getModules() {
        return this.modules;
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public String getTokenExpiredDate() {
        return this.tokenExpiredDate;
    }

    public boolean isWristbandPaired() {
        return this.wristbandPaired;
    }

    public String getHash() {
        return this.hash;
    }

    public int getUserWeightSrcId() {
        return this.userWeightSrcId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setIsoCode(String isoCode) {
        this.isoCode = isoCode;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setAdministrativeArea(String administrativeArea) {
        this.administrativeArea = administrativeArea;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setStreetAddress1(String streetAddress1) {
        this.streetAddress1 = streetAddress1;
    }

    public void setStreetAddress2(String streetAddress2) {
        this.streetAddress2 = streetAddress2;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setbDay(int bDay) {
        this.bDay = bDay;
    }

    public void setbMonth(int bMonth) {
        this.bMonth = bMonth;
    }

    public void setbYear(int bYear) {
        this.bYear = bYear;
    }

    public void setPressureSystolic(int pressureSystolic) {
        this.pressureSystolic = pressureSystolic;
    }

    public void setPressureDiastolic(int pressureDiastolic) {
        this.pressureDiastolic = pressureDiastolic;
    }

    /**
     * Accepts a float, unlike the constructor's int parameter. Any fraction set here is kept in
     * the field but dropped by getArmLength.
     */
    public void setArmLength(float armLength) {
        this.armLength = armLength;
    }

    public void setHealthLevel(int healthLevel) {
        this.healthLevel = healthLevel;
    }

    public void setStepLength(float stepLength) {
        this.stepLength = stepLength;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setDietType(int dietType) {
        this.dietType = dietType;
    }

    public void setPreferences(UserPreferencesData preferences) {
        this.preferences = preferences;
    }

    public void setModules(ModulesEntity modules) {
        this.modules = modules;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setTokenExpiredDate(String tokenExpiredDate) {
        this.tokenExpiredDate = tokenExpiredDate;
    }

    public void setWristbandPaired(boolean wristbandPaired) {
        this.wristbandPaired = wristbandPaired;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setUserWeightSrcId(int userWeightSrcId) {
        this.userWeightSrcId = userWeightSrcId;
    }

    /**
     * Accepts only another RemoteUserInfoData (or a subclass) and returns false on null, because
     * instanceof is false for null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RemoteUserInfoData)) {
            return false;
        }
        RemoteUserInfoData that = (RemoteUserInfoData) o;
        // Primitive fields are checked first in one condition. Floats go through Float.compare,
        // which treats two NaN values as equal and treats 0.0f and -0.0f as different; plain ==
        // would give the opposite answer in both cases.
        if (this.sex != that.sex || Float.compare(that.weight, this.weight) != 0 || Float.compare(that.height, this.height) != 0 || this.bDay != that.bDay || this.bMonth != that.bMonth || this.bYear != that.bYear || this.pressureSystolic != that.pressureSystolic || this.pressureDiastolic != that.pressureDiastolic || Float.compare(that.armLength, this.armLength) != 0 || this.healthLevel != that.healthLevel || Float.compare(that.stepLength, this.stepLength) != 0 || this.heartRate != that.heartRate || this.dietType != that.dietType || this.wristbandPaired != that.wristbandPaired || this.userWeightSrcId != that.userWeightSrcId) {
            return false;
        }
        // Each reference field from here on follows the same null-safe pattern. Two nulls count as
        // equal, a null against a non-null differs, and otherwise the value's own equals decides.
        if (this.email != null) {
            if (!this.email.equals(that.email)) {
                return false;
            }
        } else if (that.email != null) {
            return false;
        }
        if (this.firstName != null) {
            if (!this.firstName.equals(that.firstName)) {
                return false;
            }
        } else if (that.firstName != null) {
            return false;
        }
        if (this.lastName != null) {
            if (!this.lastName.equals(that.lastName)) {
                return false;
            }
        } else if (that.lastName != null) {
            return false;
        }
        if (this.isoCode != null) {
            if (!this.isoCode.equals(that.isoCode)) {
                return false;
            }
        } else if (that.isoCode != null) {
            return false;
        }
        if (this.region != null) {
            if (!this.region.equals(that.region)) {
                return false;
            }
        } else if (that.region != null) {
            return false;
        }
        if (this.administrativeArea != null) {
            if (!this.administrativeArea.equals(that.administrativeArea)) {
                return false;
            }
        } else if (that.administrativeArea != null) {
            return false;
        }
        if (this.city != null) {
            if (!this.city.equals(that.city)) {
                return false;
            }
        } else if (that.city != null) {
            return false;
        }
        if (this.postalCode != null) {
            if (!this.postalCode.equals(that.postalCode)) {
                return false;
            }
        } else if (that.postalCode != null) {
            return false;
        }
        if (this.streetAddress1 != null) {
            if (!this.streetAddress1.equals(that.streetAddress1)) {
                return false;
            }
        } else if (that.streetAddress1 != null) {
            return false;
        }
        if (this.streetAddress2 != null) {
            if (!this.streetAddress2.equals(that.streetAddress2)) {
                return false;
            }
        } else if (that.streetAddress2 != null) {
            return false;
        }
        // Equality here depends on UserPreferencesData.equals, which compares all six of its own
        // fields.
        if (this.preferences != null) {
            if (!this.preferences.equals(that.preferences)) {
                return false;
            }
        } else if (that.preferences != null) {
            return false;
        }
        // Equality here delegates to ModulesEntity.equals.
        if (this.modules != null) {
            if (!this.modules.equals(that.modules)) {
                return false;
            }
        } else if (that.modules != null) {
            return false;
        }
        if (this.avatarUrl != null) {
            if (!this.avatarUrl.equals(that.avatarUrl)) {
                return false;
            }
        } else if (that.avatarUrl != null) {
            return false;
        }
        if (this.tokenExpiredDate != null) {
            if (!this.tokenExpiredDate.equals(that.tokenExpiredDate)) {
                return false;
            }
        } else if (that.tokenExpiredDate != null) {
            return false;
        }
        if (this.hash != null) {
            if (!this.hash.equals(that.hash)) {
                return false;
            }
        } else if (that.hash != null) {
            return false;
        }
        // Reached only when all thirty fields matched.
        return true;
    }

    /**
     * Folds the fields in declaration order with the usual multiply-by-31 chain, letting int
     * overflow wrap around. A null reference or false contributes 0, so an instance whose fields
     * are all null, zero or false hashes to 0.
     */
    @Override
    public int hashCode() {
        int result = this.email != null ? this.email.hashCode() : 0;
        result = 31 * result + (this.firstName != null ? this.firstName.hashCode() : 0);
        result = 31 * result + (this.lastName != null ? this.lastName.hashCode() : 0);
        result = 31 * result + (this.isoCode != null ? this.isoCode.hashCode() : 0);
        result = 31 * result + (this.region != null ? this.region.hashCode() : 0);
        result = 31 * result + (this.administrativeArea != null ? this.administrativeArea.hashCode() : 0);
        result = 31 * result + (this.city != null ? this.city.hashCode() : 0);
        result = 31 * result + (this.postalCode != null ? this.postalCode.hashCode() : 0);
        result = 31 * result + (this.streetAddress1 != null ? this.streetAddress1.hashCode() : 0);
        result = 31 * result + (this.streetAddress2 != null ? this.streetAddress2.hashCode() : 0);
        result = 31 * result + this.sex;
        // A zero float contributes 0 and any other value contributes its floatToIntBits pattern.
        // Because -0.0f != 0.0f is false, both zeros hash to 0, which is consistent with equals:
        // equals calls them different, and unequal objects may share a hash.
        result = 31 * result + (this.weight != 0.0f ? Float.floatToIntBits(this.weight) : 0);
        result = 31 * result + (this.height != 0.0f ? Float.floatToIntBits(this.height) : 0);
        result = 31 * result + this.bDay;
        result = 31 * result + this.bMonth;
        result = 31 * result + this.bYear;
        result = 31 * result + this.pressureSystolic;
        result = 31 * result + this.pressureDiastolic;
        result = 31 * result + (this.armLength != 0.0f ? Float.floatToIntBits(this.armLength) : 0);
        result = 31 * result + this.healthLevel;
        result = 31 * result + (this.stepLength != 0.0f ? Float.floatToIntBits(this.stepLength) : 0);
        result = 31 * result + this.heartRate;
        result = 31 * result + this.dietType;
        // The nested objects contribute their own hashCode, so a change inside preferences or
        // modules changes this hash too.
        result = 31 * result + (this.preferences != null ? this.preferences.hashCode() : 0);
        result = 31 * result + (this.modules != null ? this.modules.hashCode() : 0);
        result = 31 * result + (this.avatarUrl != null ? this.avatarUrl.hashCode() : 0);
        result = 31 * result + (this.tokenExpiredDate != null ? this.tokenExpiredDate.hashCode() : 0);
        // The boolean is folded in as 1 for true and 0 for false.
        result = 31 * result + (this.wristbandPaired ? 1 : 0);
        result = 31 * result + (this.hash != null ? this.hash.hashCode() : 0);
        result = 31 * result + this.userWeightSrcId;
        return result;
    }
}
