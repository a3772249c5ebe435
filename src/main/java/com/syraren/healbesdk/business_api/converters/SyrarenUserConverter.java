/*
 * Converts one user profile between three shapes: the server's auth response, the app's
 * SyrarenUser, and the wristband's HB structures. fromNetworkResponse passes each incoming
 * measurement and module block through a private validator that returns a default instead of
 * failing, then builds the nested SyrarenUser in one constructor call; toRemoteData maps back to
 * UserInfoNetwork without those checks. Sleep private data is held in the user as unpadded,
 * unwrapped Base64 text and reaches the wristband as raw bytes, while insertPrivateData and
 * insertSleepConfigData return new SyrarenUser copies with one part swapped. The remaining
 * to-wristband methods turn unit enums and device locale settings into small numeric codes.
 */
package com.syraren.healbesdk.business_api.converters;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Base64;

import com.syraren.healbesdk.business_api.tools.ValidatorTool;
import com.syraren.healbesdk.business_api.user.data.Address;
import com.syraren.healbesdk.business_api.user.data.BloodPressure;
import com.syraren.healbesdk.business_api.user.data.BodyMeasurements;
import com.syraren.healbesdk.business_api.user.data.ComfortableSleepDurationConfig;
import com.syraren.healbesdk.business_api.user.data.DistanceUnits;
import com.syraren.healbesdk.business_api.user.data.SyrarenPrivateData;
import com.syraren.healbesdk.business_api.user.data.SyrarenUser;
import com.syraren.healbesdk.business_api.user.data.HealthMeasurements;
import com.syraren.healbesdk.business_api.user.data.HeightUnits;
import com.syraren.healbesdk.business_api.user.data.HydrationPreferences;
import com.syraren.healbesdk.business_api.user.data.SleepPreferences;
import com.syraren.healbesdk.business_api.user.data.SleepPrivateData;
import com.syraren.healbesdk.business_api.user.data.UnitSettings;
import com.syraren.healbesdk.business_api.user.data.UserConfig;
import com.syraren.healbesdk.business_api.user.data.UserName;
import com.syraren.healbesdk.business_api.user.data.UserPreferences;
import com.syraren.healbesdk.business_api.user.data.UserSettings;
import com.syraren.healbesdk.business_api.user.data.VolumeUnits;
import com.syraren.healbesdk.business_api.user.data.WeightUnits;
import com.syraren.healbesdk.business_api.user.data.WristNotificationsSettings;
import com.syraren.healbesdk.business_api.user.data.YMD;
import com.syraren.healbesdk.device_api.api.structures.HBHydrationSettings;
import com.syraren.healbesdk.device_api.api.structures.HBLocaleSettings;
import com.syraren.healbesdk.device_api.api.structures.HBUserInfo;
import com.syraren.healbesdk.device_api.api.structures.generics.HBMdlPrivateData;
import com.syraren.healbesdk.device_api.api.structures.generics.HBMdlSleepConfigData;
import com.syraren.healbesdk.serverApi.user.UserAuthResponse;
import com.syraren.healbesdk.serverApi.user.entity.AlarmsModuleNetwork;
import com.syraren.healbesdk.serverApi.user.entity.ModulesNetwork;
import com.syraren.healbesdk.serverApi.user.entity.SexNetwork;
import com.syraren.healbesdk.serverApi.user.entity.SleepConfigNetwork;
import com.syraren.healbesdk.serverApi.user.entity.SleepModuleNetwork;
import com.syraren.healbesdk.serverApi.user.entity.SleepPrivateDataNetwork;
import com.syraren.healbesdk.serverApi.user.entity.UserInfoNetwork;
import com.syraren.healbesdk.serverApi.user.entity.UserPreferencesNetwork;
import com.syraren.healbesdk.serverApi.user.entity.WaterConfigNetwork;
import com.syraren.healbesdk.serverApi.user.entity.WaterModuleNetwork;
import com.syraren.healbesdk.utils.dateutil.TimestampExt;

import java.security.InvalidParameterException;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;

import kotlin.Pair;

public class SyrarenUserConverter {

    /**
     * A null user info block gives SyrarenUser.EMPTY() before any validation. The response itself
     * must not be null.
     */
    public static SyrarenUser fromNetworkResponse(UserAuthResponse authResponseNetwork) {
        UserInfoNetwork userInfoNetwork = authResponseNetwork.getUserInfo();
        if (userInfoNetwork == null) {
            return SyrarenUser.EMPTY();
        }

        // All defaulting is done before the constructor call, so each nested value is already
        // usable when the user is built; the order of these calls does not matter because each
        // validator only reads from userInfoNetwork.
        Pair<Long, String> sleepPrivateDataPair = validateSleepPrivateData(userInfoNetwork);
        float stepLengthCM = validateStepLength(userInfoNetwork.getStepLength());

        // The server value is rounded to the nearest whole centimetre before the range check, so
        // 59.5 becomes 60 and 59.4 becomes 59; a result outside the edges is then replaced by 60.
        int armLengthCM = Math.round(userInfoNetwork.getArmLength());
        armLengthCM = validateArmLength(armLengthCM);

        ComfortableSleepDurationConfig comfortableSleepDurationConfig = validateComfortableSleepDuration(userInfoNetwork);
        final HydrationPreferences hydrationPreferences = validateHydrationPreferences(userInfoNetwork);
        final int restingHeartRate = validateRestingHeartRate(userInfoNetwork.getHeartRate());
        final BloodPressure bloodPressure = validateBloodPressure(userInfoNetwork);

        // A missing preferences block is replaced by a placeholder with four null unit fields,
        // glass volume 0 and debug and marketing flags false, so the unit converters and the two
        // flags below can read it without a null check; its glass volume is not used here, since
        // hydration comes from the water module.
        UserPreferencesNetwork preferencesNetwork
                = userInfoNetwork.getPreferences() != null
                ? userInfoNetwork.getPreferences()
                : new UserPreferencesNetwork(null, null, null, null,
                0, false, false);

        // Names, sex id, birth date, height and weight are copied as received, without the range
        // checks applied to step length, arm length, pressure and heart rate; a null avatar URL
        // becomes an empty string and a null register date stays null in UserConfig.
        return new SyrarenUser(
                new UserName(userInfoNetwork.getFirstName(), userInfoNetwork.getLastName()),
                userInfoNetwork.getSex().getId(),
                new YMD(userInfoNetwork.getBYear(), userInfoNetwork.getBMonth(), userInfoNetwork.getBDay()),
                new BodyMeasurements(
                        userInfoNetwork.getHeight(),
                        userInfoNetwork.getWeight(),
                        stepLengthCM,
                        armLengthCM
                ),
                new HealthMeasurements(
                        bloodPressure,
                        restingHeartRate
                ),
                new Address(
                        userInfoNetwork.getIsoCode(),
                        userInfoNetwork.getCity(),
                        userInfoNetwork.getRegion()
                ),
                userInfoNetwork.getAvatarUrl() == null ? "" : userInfoNetwork.getAvatarUrl(),
                new UserPreferences(
                        hydrationPreferences,
                        new SleepPreferences(comfortableSleepDurationConfig),
                        preferencesNetwork.getAllowMarketingCommunication()),
                new UserSettings(
                        new WristNotificationsSettings(isVibroSignal(userInfoNetwork), getRestOffset(userInfoNetwork), getRestDuration(userInfoNetwork)),
                        new UnitSettings(
                                UnitsConverter.weightUnitsFromNetwork(preferencesNetwork.getWeightUnit()),
                                UnitsConverter.heightUnitsFromNetwork(preferencesNetwork.getHeightUnit()),
                                UnitsConverter.volumeUnitsFromNetwork(preferencesNetwork.getVolumeUnit()),
                                UnitsConverter.distanceUnitsFromNetwork(preferencesNetwork.getDistanceUnit()))),
                new UserConfig(
                        userInfoNetwork.getEmail(),
                        authResponseNetwork.getRegisterDate() == null ? null :
                                TimestampExt.getDate(authResponseNetwork.getRegisterDate()),
                        userInfoNetwork.getWristbandPaired(),
                        preferencesNetwork.getSendDebugData()),
                new SyrarenPrivateData(
                        new SleepPrivateData(sleepPrivateDataPair.getFirst(), sleepPrivateDataPair.getSecond()))
        );
    }

    /**
     * Gives true when the modules, water or config level is absent, so vibration stays on unless
     * the stored config says otherwise.
     */
    private static boolean isVibroSignal(UserInfoNetwork userInfoNetwork) {
        return userInfoNetwork.getModules() != null
                && userInfoNetwork.getModules().getWater() != null
                && userInfoNetwork.getModules().getWater().getConfig() != null ?
                userInfoNetwork.getModules().getWater().getConfig().getVibroSignal() : true;
    }

    /**
     * Follows the same null chain as isVibroSignal, but a missing level gives 0; getRestDuration
     * below uses the identical pattern.
     */
    private static int getRestOffset(UserInfoNetwork userInfoNetwork) {
        return userInfoNetwork.getModules() != null
                && userInfoNetwork.getModules().getWater() != null
                && userInfoNetwork.getModules().getWater().getConfig() != null ?
                userInfoNetwork.getModules().getWater().getConfig().getRestOffset() : 0;
    }

    private static int getRestDuration(UserInfoNetwork userInfoNetwork) {
        return userInfoNetwork.getModules() != null
                && userInfoNetwork.getModules().getWater() != null
                && userInfoNetwork.getModules().getWater().getConfig() != null ?
                userInfoNetwork.getModules().getWater().getConfig().getRestDuration() : 0;
    }

    /**
     * Requires every nested part of syrarenUser to be present, since each getter chain is followed
     * directly with no defaults. Birth date goes in day, month, year order to match the
     * constructor, sex is narrowed to a byte for the SexNetwork lookup, and the glass volume is
     * written twice, once in the preferences block and once in the water config. The alarms module
     * is not part of SyrarenUser, so the caller supplies it and it is forwarded unchanged.
     */
    public static UserInfoNetwork toRemoteData(SyrarenUser syrarenUser, AlarmsModuleNetwork alarmsModuleNetwork) {
        return new UserInfoNetwork(
                syrarenUser.getUserConfig().getUserEmail(),
                syrarenUser.getUserName().getFirstName(),
                syrarenUser.getUserName().getLastName(),
                SexNetwork.Companion.byId((byte) syrarenUser.getSex()),
                syrarenUser.getAddress().getCountryISOCode(),
                syrarenUser.getBodyMeasurements().getWeightKG(),
                syrarenUser.getBodyMeasurements().getHeightCM(),
                syrarenUser.getBirthDate().getD(),
                syrarenUser.getBirthDate().getM(),
                syrarenUser.getBirthDate().getY(),
                syrarenUser.getBodyMeasurements().getStepLengthCM(),
                new UserPreferencesNetwork(
                        UnitsConverter.weightUnitsToNetwork(syrarenUser.getUserSettings().getUnitSettings().getWeightUnits()),
                        UnitsConverter.heightUnitsToNetwork(syrarenUser.getUserSettings().getUnitSettings().getHeightUnits()),
                        UnitsConverter.distanceUnitsToNetwork(syrarenUser.getUserSettings().getUnitSettings().getDistanceUnits()),
                        UnitsConverter.volumeUnitsToNetwork(syrarenUser.getUserSettings().getUnitSettings().getVolumeUnits()),
                        syrarenUser.getUserPreferences().getHydrationPreferences().getWaterDrunkAtOnceML(),
                        syrarenUser.getUserConfig().getSendDebugData(),
                        syrarenUser.getUserPreferences().getAllowMarketingCommunication()),
                new ModulesNetwork(
                        alarmsModuleNetwork,
                        new SleepModuleNetwork(
                                new SleepConfigNetwork(
                                        syrarenUser.getUserPreferences().getSleepPreferences().getComfortableSleepDurationConfig().getDataVersion(),
                                        syrarenUser.getUserPreferences().getSleepPreferences().getComfortableSleepDurationConfig().getComfortableSleepDuration()),
                                new SleepPrivateDataNetwork(
                                        syrarenUser.getSyrarenPrivateData().getSleepPrivateData().getDataVersion(),
                                        syrarenUser.getSyrarenPrivateData().getSleepPrivateData().getData())),
                        new WaterModuleNetwork(new WaterConfigNetwork(
                                syrarenUser.getUserPreferences().getHydrationPreferences().getWaterDrunkAtOnceML(),
                                syrarenUser.getUserSettings().getWristNotificationsSettings().isVibroSignal(),
                                syrarenUser.getUserSettings().getWristNotificationsSettings().getRestOffset(),
                                syrarenUser.getUserSettings().getWristNotificationsSettings().getRestDuration()))),
                syrarenUser.getAddress().getCity(),
                syrarenUser.getAddress().getRegion(),
                syrarenUser.getPhotoURL(),
                syrarenUser.getUserConfig().isPassedFirstConnection()
        );
    }

    /**
     * Sex id 1 selects the male builder and every other value, including 0, the female one.
     * Weight, height and step length are cast to long, which drops the fraction, so 72.9 kg is
     * sent as 72; arm length, pressures and resting heart rate go across as they are.
     */
    public static HBUserInfo toWristbandData(SyrarenUser syrarenUser) {
        final YMD birthDate = syrarenUser.getBirthDate();
        final HBUserInfo.Builder userInfo =
                syrarenUser.getSex() == 1
                        ? HBUserInfo.Builder.male(birthDate.getD(), birthDate.getM(), birthDate.getY())
                        : HBUserInfo.Builder.female(birthDate.getD(), birthDate.getM(), birthDate.getY());

        return userInfo
                .weight((long) syrarenUser.getBodyMeasurements().getWeightKG())
                .height((long) syrarenUser.getBodyMeasurements().getHeightCM())
                .armLength(syrarenUser.getBodyMeasurements().getArmLengthCM())
                .normalStepLength((long) syrarenUser.getBodyMeasurements().getStepLengthCM())
                .normalPs(syrarenUser.getHealthMeasurements().getBloodPressure().getSystolic())
                .normalPd(syrarenUser.getHealthMeasurements().getBloodPressure().getDiastolic())
                .normalHr(syrarenUser.getHealthMeasurements().getRestingHeartRate())
                .build();
    }

    public static SyrarenUser insertPrivateData(SyrarenUser syrarenUser, HBMdlPrivateData privateData) {
        // A null or empty byte array is stored as an empty string; otherwise the bytes are encoded
        // without padding or line breaks, the same flags toWristbandSleepData uses to decode, so a
        // round trip gives back the same bytes.
        String data = privateData.getData() != null && privateData.getData().length > 0
                ? Base64.encodeToString(privateData.getData(), Base64.NO_PADDING | Base64.NO_WRAP) : "";
        // The version always advances by one from the stored value, for example 5 becomes 6, even
        // when the new data equals the old; every other part of the user is reused as is in the
        // copy.
        final long dataVersion = syrarenUser.getSyrarenPrivateData().getSleepPrivateData().getDataVersion() + 1;

        return new SyrarenUser(
                syrarenUser.getUserName(),
                syrarenUser.getSex(),
                syrarenUser.getBirthDate(),
                syrarenUser.getBodyMeasurements(),
                syrarenUser.getHealthMeasurements(),
                syrarenUser.getAddress(),
                syrarenUser.getPhotoURL(),
                syrarenUser.getUserPreferences(),
                syrarenUser.getUserSettings(),
                syrarenUser.getUserConfig(),
                new SyrarenPrivateData(new SleepPrivateData(dataVersion, data))
        );
    }

    /**
     * Only the sleep preferences change: the wristband's tag becomes the config's data version and
     * its user-defined duration the comfortable duration, while hydration preferences, the
     * marketing flag and all other parts of the user carry over.
     */
    public static SyrarenUser insertSleepConfigData(SyrarenUser syrarenUser, HBMdlSleepConfigData sleepConfigData) {
        UserPreferences prefs = syrarenUser.getUserPreferences();
        prefs = new UserPreferences(prefs.getHydrationPreferences(),
                new SleepPreferences(
                        new ComfortableSleepDurationConfig(
                                sleepConfigData.getTag(),
                                sleepConfigData.getUserDefinedSleepDuration())),
                prefs.getAllowMarketingCommunication());

        return new SyrarenUser(
                syrarenUser.getUserName(),
                syrarenUser.getSex(),
                syrarenUser.getBirthDate(),
                syrarenUser.getBodyMeasurements(),
                syrarenUser.getHealthMeasurements(),
                syrarenUser.getAddress(),
                syrarenUser.getPhotoURL(),
                prefs,
                syrarenUser.getUserSettings(),
                syrarenUser.getUserConfig(),
                syrarenUser.getSyrarenPrivateData()
        );
    }

    /**
     * Fields go in the order glass volume, vibro flag as 1 or 0, rest offset and rest duration,
     * all read from the user's current hydration preferences and wrist notification settings.
     */
    public static HBHydrationSettings toWristbandHydrationSettings(SyrarenUser syrarenUser) {
        return new HBHydrationSettings(
                getGlassVolume(syrarenUser),
                getVibroSignal(syrarenUser),
                getRestStart(syrarenUser),
                getRestDuration(syrarenUser)
        );
    }

    /**
     * Time and date formats come from the Android device settings through the given Context and
     * the decimal separator from the default locale, while distance, height, weight and liquid
     * codes come from the user's unit settings. The height code fills two adjacent slots, and the
     * two fixed shorts are the same for every user.
     */
    public static HBLocaleSettings toWristbandLocaleSettings(SyrarenUser syrarenUser, final Context context) {
        return new HBLocaleSettings(
                getTimeFormat(DateFormat.is24HourFormat(context)),
                getDateFormat(context),
                getDistanceUnits(syrarenUser),
                getHeightUnits(syrarenUser),
                getHeightUnits(syrarenUser),
                getWeightUnits(syrarenUser),
                getLiquidUnits(syrarenUser),
                (short) 1,
                (short) 0,
                getDecimalSeparator() /* decimal: 1 => comma, 0 => dot */
        );
    }

    /**
     * Duration is passed first and version second, the reverse of the tag-then-duration order used
     * when ComfortableSleepDurationConfig is built in insertSleepConfigData.
     */
    public static HBMdlSleepConfigData toWristbandSleepSettings(SyrarenUser syrarenUser) {
        return new HBMdlSleepConfigData(
                syrarenUser.getUserPreferences().getSleepPreferences().getComfortableSleepDurationConfig().getComfortableSleepDuration(),
                syrarenUser.getUserPreferences().getSleepPreferences().getComfortableSleepDurationConfig().getDataVersion()
        );
    }

    public static HBMdlPrivateData toWristbandSleepData(SyrarenUser syrarenUser) {
        // Decodes the text stored by insertPrivateData with matching flags and wraps the bytes
        // with a fixed identifier; text that is not valid Base64 makes Base64.decode throw
        // IllegalArgumentException.
        byte[] bytes = Base64.decode(syrarenUser.getSyrarenPrivateData().getSleepPrivateData().getData(), Base64.NO_PADDING | Base64.NO_WRAP);
        return new HBMdlPrivateData(0x8401, bytes);
    }

    /**
     * A 24-hour clock setting is sent as 0 and a 12-hour one as 1.
     */
    private static short getTimeFormat(boolean is24HourFormat) {
        return (short) (is24HourFormat ? 0 : 1);
    }

    private static short getDateFormat(final Context context) {
        final java.text.DateFormat dateFormat = DateFormat.getDateFormat(context);
        // Only a SimpleDateFormat exposes its pattern; any other DateFormat gives an empty pattern
        // and so code 0. Matching is exact but case-insensitive, so "dd.MM.yy" or "DD.mm.YY" give
        // 1, while "d/M/yyyy" matches none of the five and gives 0.
        final String pattern = dateFormat instanceof SimpleDateFormat
                ? ((SimpleDateFormat) dateFormat).toPattern()
                : "";

        if (pattern.equalsIgnoreCase("dd.MM.yy")) {
            return 1;
        } else if (pattern.equalsIgnoreCase("M/dd/yyyy")) {
            return 2;
        } else if (pattern.equalsIgnoreCase("M/dd/yy")) {
            return 3;
        } else if (pattern.equalsIgnoreCase("dd/M/yyyy")) {
            return 4;
        } else if (pattern.equalsIgnoreCase("dd/M/yy")) {
            return 5;
        } else {
            return 0;
        }
    }

    private static short getDecimalSeparator() {
        // Reads the default locale, not the Context used for the other locale fields, so the
        // result follows that locale's separator: a comma gives 1 and any other character 0.
        final char decimalSeparator = DecimalFormatSymbols.getInstance().getDecimalSeparator();
        return (short) (decimalSeparator == ',' ? 1 : 0);
    }

    private static int getGlassVolume(SyrarenUser syrarenUser) {
        //sync with wristband water volume, application => wristband
        return syrarenUser.getUserPreferences().getHydrationPreferences().getWaterDrunkAtOnceML();
    }

    private static short getVibroSignal(SyrarenUser syrarenUser) {
        //sync with wristband vibro signal, application => wristband
        return (short) (syrarenUser.getUserSettings().getWristNotificationsSettings().isVibroSignal() ? 1 : 0);
    }

    private static int getRestStart(SyrarenUser syrarenUser) {
        return syrarenUser.getUserSettings().getWristNotificationsSettings().getRestOffset();
    }

    private static int getRestDuration(SyrarenUser syrarenUser) {
        return syrarenUser.getUserSettings().getWristNotificationsSettings().getRestDuration();
    }

    private static short getLiquidUnits(SyrarenUser syrarenUser) {
        // Only OZ maps to 2; every other volume unit falls through to 0.
        return syrarenUser.getUserSettings().getUnitSettings().getVolumeUnits() == VolumeUnits.OZ
                ? (short) 2
                : (short) 0;/* ml */
    }

    private static short getDistanceUnits(SyrarenUser syrarenUser) {
        // Only MI maps to 4; any other distance unit gives 0.
        return syrarenUser.getUserSettings().getUnitSettings().getDistanceUnits() == DistanceUnits.MI
                ? (short) 4
                : (short) 0;/* km */
    }

    private static short getHeightUnits(SyrarenUser syrarenUser) {
        // The test is the other way round from its neighbours: only CM gives 0 and every other
        // height unit gives 1.
        return syrarenUser.getUserSettings().getUnitSettings().getHeightUnits() == HeightUnits.CM
                ? (short) 0
                : (short) 1;/* in */
    }

    private static short getWeightUnits(SyrarenUser syrarenUser) {
        final WeightUnits weightUnits = syrarenUser.getUserSettings().getUnitSettings().getWeightUnits();

        // Both pound-based units share code 2, so the wristband receives the same value for LBS
        // and ST_LBS; any other unit gives 0.
        return weightUnits == WeightUnits.LBS || weightUnits == WeightUnits.ST_LBS
                ? (short) 2
                : (short) 0;/* kg */
    }

    /*
        Validators
    */
    private static HydrationPreferences validateHydrationPreferences(final UserInfoNetwork userInfoNetwork) {
        // Starts at 200 ml and keeps it if any level of the chain is null or the setter rejects
        // the server value with InvalidParameterException; only a value the setter accepts
        // replaces the default.
        HydrationPreferences hydrationPreferences = new HydrationPreferences(200);
        try {
            hydrationPreferences.setWaterDrunkAtOnceML(
                    userInfoNetwork
                            .getModules()
                            .getWater()
                            .getConfig()
                            .getGlassVolume()
            );
        } catch (NullPointerException | InvalidParameterException e) {
            //it's ok getModules, getWater, getConfig, getGlassVolume - default values
        }
        return hydrationPreferences;
    }

    private static ComfortableSleepDurationConfig validateComfortableSleepDuration(final UserInfoNetwork userInfoNetwork) {
        ComfortableSleepDurationConfig doubleSleepDurationConfig;
        try {
            // Builds the config from the server values and then sets the duration again through
            // the setter, so any InvalidParameterException from building or setting it falls into
            // the catch below. A null lastModified lands there too, since subtracting 1 unboxes
            // it.
            doubleSleepDurationConfig = new ComfortableSleepDurationConfig(
                    userInfoNetwork
                            .getModules()
                            .getSleep()
                            .getConfig()
                            .getLastModified() - 1, // one below the server's last-modified value
                    userInfoNetwork
                            .getModules()
                            .getSleep()
                            .getConfig()
                            .getUserSleepDuration()
            );

            doubleSleepDurationConfig.setComfortableSleepDuration(
                    userInfoNetwork
                            .getModules()
                            .getSleep()
                            .getConfig()
                            .getUserSleepDuration()
            );
        } catch (NullPointerException | InvalidParameterException e) {
            // it's ok getModules, getSleep, getConfig, getLastModified - default values
            // it's ok getUserSleepDuration - default values
            long tag = 0L;

            // In the fallback the tag keeps the server's lastModified without the subtraction when
            // it is present and not negative, otherwise 0. For example, lastModified 1000 with a
            // rejected duration gives tag 1000 and duration 480, while a null lastModified gives
            // tag 0 and duration 480.
            if (userInfoNetwork.getModules() != null &&
                    userInfoNetwork.getModules().getSleep() != null &&
                    userInfoNetwork.getModules().getSleep().getConfig() != null &&
                    userInfoNetwork.getModules().getSleep().getConfig().getLastModified() != null &&
                    userInfoNetwork.getModules().getSleep().getConfig().getLastModified() >= 0) {
                tag = userInfoNetwork.getModules().getSleep().getConfig().getLastModified();
            }

            doubleSleepDurationConfig = new ComfortableSleepDurationConfig(tag, 480);
        }
        return doubleSleepDurationConfig;
    }

    private static float validateStepLength(float stepLengthCM) {
        // The range rule lives in BodyMeasurements.validateStepLength; a value it rejects is
        // replaced by 70 cm.
        if (!BodyMeasurements.validateStepLength(stepLengthCM)) {
            stepLengthCM = 70;
        }
        return stepLengthCM;
    }

    private static int validateArmLength(int armLengthCM) {
        // A value outside ValidatorTool's arm-length edges is replaced by 60 cm.
        if (!ValidatorTool.INSTANCE.isNumberInEdges(armLengthCM, ValidatorTool.INSTANCE.getARM_LENGTH_EDGES())) {
            armLengthCM = 60;
        }
        return armLengthCM;
    }

    private static int validateRestingHeartRate(int restingHeartRate) {
        // A value outside ValidatorTool's resting-heart-rate edges is replaced by 70.
        if (!ValidatorTool.INSTANCE.isNumberInEdges(restingHeartRate, ValidatorTool.INSTANCE.getRESTING_HEART_RATE_EDGES())) {
            restingHeartRate = 70;
        }
        return restingHeartRate;
    }

    private static Pair<Long, String> validateSleepPrivateData(final UserInfoNetwork userInfoNetwork) {
        // Returns the sleep module's lastModified and private data text, with a null text replaced
        // by an empty string; when modules, sleep or private data is missing the pair is 0 and an
        // empty string, so the user's sleep data text is never null.
        if (userInfoNetwork.getModules() != null &&
                userInfoNetwork.getModules().getSleep() != null &&
                userInfoNetwork.getModules().getSleep().getPrivateData() != null) {
            Pair<Long, String> pair = new Pair<Long, String>(
                    userInfoNetwork.getModules().getSleep().getPrivateData().getLastModified(),
                    userInfoNetwork.getModules().getSleep().getPrivateData().getPrivateData()
            );

            return new Pair<>(pair.getFirst(), pair.getSecond() != null ? pair.getSecond() : "");
        } else {
            return new Pair<>(0L, "");
        }
    }

    private static BloodPressure validateBloodPressure(final UserInfoNetwork userInfoNetwork) {
        // If BloodPressure.validatePressure accepts the pair both values are kept. Otherwise each
        // is checked on its own against ValidatorTool's edges and only the failing one is
        // replaced, systolic by 120 and diastolic by 80. For example, an in-range systolic with an
        // out-of-range diastolic gives the systolic and 80, and a pair rejected as a whole with
        // both values inside their own edges comes back unchanged.
        if (BloodPressure.validatePressure(userInfoNetwork.getPressureSystolic(), userInfoNetwork.getPressureDiastolic())) {
            return new BloodPressure(userInfoNetwork.getPressureSystolic(), userInfoNetwork.getPressureDiastolic());
        }

        int systolic = ValidatorTool.INSTANCE.isNumberInEdges(userInfoNetwork.getPressureSystolic(), ValidatorTool.INSTANCE.getSYSTOLIC_EDGES())
                ? userInfoNetwork.getPressureSystolic()
                : 120;
        int diastolic = ValidatorTool.INSTANCE.isNumberInEdges(userInfoNetwork.getPressureDiastolic(), ValidatorTool.INSTANCE.getDIASTOLIC_EDGES())
                ? userInfoNetwork.getPressureDiastolic()
                : 80;

        return new BloodPressure(systolic, diastolic);
    }
}
