/*
 * Integer ids kept as public static fields that are not final, so any code can reassign them and
 * they cannot serve as switch case labels. The named fields are the ones read by the shown code:
 * toast texts, messages given to PermissionRequest, and a format string.
 */
package au.com.pribetia.obfuscated;

public final class ResourceIds {
    public static int resourceId1 = 2131230721;
    public static int resourceId2 = 2131230722;
    public static int resourceId3 = 2131230723;
    public static int resourceId4 = 2131230724;
    public static int resourceId5 = 2131230725;
    public static int resourceId6 = 2131230726;
    public static int resourceId7 = 2131230727;
    public static int resourceId8 = 2131230728;
    public static int resourceId9 = 2131230739;
    public static int resourceId10 = 2131230740;
    public static int resourceId11 = 2131230741;
    public static int resourceId12 = 2131230742;
    public static int resourceId13 = 2131230743;
    public static int resourceId14 = 2131230744;
    public static int resourceId15 = 2131230745;
    public static int resourceId16 = 2131230746;
    public static int resourceId17 = 2131230747;
    public static int resourceId18 = 2131230748;
    public static int resourceId19 = 2131230749;
    public static int resourceId20 = 2131230750;
    public static int resourceId21 = 2131230729;
    public static int resourceId22 = 2131230730;
    public static int resourceId23 = 2131230731;
    public static int resourceId24 = 2131230732;
    public static int resourceId25 = 2131230733;
    public static int resourceId26 = 2131230734;
    public static int resourceId27 = 2131230735;
    public static int resourceId28 = 2131230736;
    public static int resourceId29 = 2131230737;
    public static int resourceId30 = 2131230816;
    public static int resourceId31 = 2131230814;
    public static int resourceId32 = 2131230815;
    public static int resourceId33 = 2131230831;
    public static int resourceId34 = 2131230834;
    public static int resourceId35 = 2131230832;
    public static int resourceId36 = 2131230830;
    public static int resourceId37 = 2131230833;
    public static int resourceId38 = 2131230786;
    public static int resourceId39 = 2131230787;
    public static int resourceId40 = 2131230913;
    public static int resourceId41 = 2131230912;
    public static int resourceId42 = 2131230751;
    public static int resourceId43 = 2131230823;
    public static int resourceId44 = 2131230819;
    public static int resourceId45 = 2131230821;
    public static int resourceId46 = 2131230822;
    public static int resourceId47 = 2131230820;
    public static int resourceId48 = 2131230817;
    public static int resourceId49 = 2131230818;
    public static int resourceId50 = 2131230825;
    public static int resourceId51 = 2131230792;
    public static int resourceId52 = 2131230910;
    public static int resourceId53 = 2131230909;
    public static int resourceId54 = 2131230907;
    public static int resourceId55 = 2131230908;
    public static int resourceId56 = 2131230906;
    /**
     * Toast text that sendLogs shows when there is no Recorder URL to send to.
     */
    public static int noLogPathMessage = 2131230905;
    public static int resourceId58 = 2131230896;
    public static int resourceId59 = 2131230893;
    public static int resourceId60 = 2131230888;
    public static int resourceId61 = 2131230889;
    public static int resourceId62 = 2131230902;
    public static int resourceId63 = 2131230903;
    public static int resourceId64 = 2131230880;
    public static int resourceId65 = 2131230866;
    public static int resourceId66 = 2131230894;
    public static int resourceId67 = 2131230859;
    public static int resourceId68 = 2131230877;
    public static int resourceId69 = 2131230876;
    public static int resourceId70 = 2131230875;
    public static int resourceId71 = 2131230878;
    public static int resourceId72 = 2131230874;
    public static int resourceId73 = 2131230870;
    public static int resourceId74 = 2131230868;
    public static int resourceId75 = 2131230869;
    public static int resourceId76 = 2131230867;
    public static int resourceId77 = 2131230873;
    public static int resourceId78 = 2131230871;
    public static int resourceId79 = 2131230872;
    public static int resourceId80 = 2131230898;
    public static int resourceId81 = 2131230899;
    public static int resourceId82 = 2131230886;
    public static int resourceId83 = 2131230887;
    public static int resourceId84 = 2131230891;
    public static int resourceId85 = 2131230890;
    public static int resourceId86 = 2131230895;
    public static int resourceId87 = 2131230892;
    public static int resourceId88 = 2131230854;
    public static int resourceId89 = 2131230842;
    public static int resourceId90 = 2131230839;
    public static int resourceId91 = 2131230835;
    public static int resourceId92 = 2131230849;
    public static int resourceId93 = 2131230848;
    public static int resourceId94 = 2131230847;
    public static int resourceId95 = 2131230850;
    public static int resourceId96 = 2131230836;
    public static int resourceId97 = 2131230840;
    public static int resourceId98 = 2131230846;
    public static int resourceId99 = 2131230841;
    public static int resourceId100 = 2131230837;
    public static int resourceId101 = 2131230838;
    public static int resourceId102 = 2131230845;
    public static int resourceId103 = 2131230843;
    public static int resourceId104 = 2131230844;
    public static int resourceId105 = 2131230924;
    public static int resourceId106 = 2131230774;
    public static int resourceId107 = 2131230773;
    public static int resourceId108 = 2131230775;
    public static int resourceId109 = 2131230862;
    public static int resourceId110 = 2131230865;
    public static int resourceId111 = 2131230864;
    public static int resourceId112 = 2131230884;
    public static int resourceId113 = 2131230879;
    public static int resourceId114 = 2131230883;
    public static int resourceId115 = 2131230861;
    public static int resourceId116 = 2131230863;
    public static int resourceId117 = 2131230881;
    public static int resourceId118 = 2131230860;
    public static int resourceId119 = 2131230882;
    public static int resourceId120 = 2131230853;
    public static int resourceId121 = 2131230858;
    public static int resourceId122 = 2131230851;
    public static int resourceId123 = 2131230852;
    public static int resourceId124 = 2131230857;
    public static int resourceId125 = 2131230855;
    public static int resourceId126 = 2131230856;
    public static int resourceId127 = 2131230803;
    public static int resourceId128 = 2131230797;
    public static int resourceId129 = 2131230798;
    public static int resourceId130 = 2131230802;
    public static int resourceId131 = 2131230801;
    public static int resourceId132 = 2131230800;
    public static int resourceId133 = 2131230799;
    public static int resourceId134 = 2131230771;
    public static int resourceId135 = 2131230769;
    public static int resourceId136 = 2131230764;
    public static int resourceId137 = 2131230765;
    public static int resourceId138 = 2131230772;
    public static int resourceId139 = 2131230770;
    public static int resourceId140 = 2131230766;
    public static int resourceId141 = 2131230768;
    public static int resourceId142 = 2131230767;
    public static int resourceId143 = 2131230904;
    public static int resourceId144 = 2131230916;
    public static int resourceId145 = 2131230915;
    public static int resourceId146 = 2131230897;
    public static int resourceId147 = 2131230901;
    public static int resourceId148 = 2131230900;
    /**
     * Message id given to PermissionRequest with the CHANGE_NETWORK_STATE request.
     */
    public static int changeNetworkStatePermissionMessage = 2131230921;
    public static int resourceId150 = 2131230920;
    /**
     * Message id given to PermissionRequest with the RECORD_AUDIO request.
     */
    public static int recordAudioPermissionMessage = 2131230918;
    public static int resourceId152 = 2131230919;
    public static int resourceId153 = 2131230885;
    public static int resourceId154 = 2131230923;
    /**
     * Format string that RaceDescriptionFormatter fills with four arguments.
     */
    public static int raceDescriptionFormat = 2131230788;
    public static int resourceId156 = 2131230827;
    public static int resourceId157 = 2131230778;
    public static int resourceId158 = 2131230777;
    public static int resourceId159 = 2131230779;
    public static int resourceId160 = 2131230780;
    public static int resourceId161 = 2131230781;
    public static int resourceId162 = 2131230782;
    public static int resourceId163 = 2131230776;
    public static int resourceId164 = 2131230783;
    public static int resourceId165 = 2131230785;
    public static int resourceId166 = 2131230784;
    public static int resourceId167 = 2131230738;
    public static int resourceId168 = 2131230911;
    public static int resourceId169 = 2131230762;
    public static int resourceId170 = 2131230763;
    public static int resourceId171 = 2131230761;
    public static int resourceId172 = 2131230756;
    public static int resourceId173 = 2131230760;
    public static int resourceId174 = 2131230759;
    public static int resourceId175 = 2131230755;
    public static int resourceId176 = 2131230758;
    public static int resourceId177 = 2131230757;
    public static int resourceId178 = 2131230826;
    public static int resourceId179 = 2131230753;
    public static int resourceId180 = 2131230804;
    public static int resourceId181 = 2131230805;
    public static int resourceId182 = 2131230720;
    public static int resourceId183 = 2131230790;
    public static int resourceId184 = 2131230791;
    public static int resourceId185 = 2131230789;
    public static int resourceId186 = 2131230754;
    public static int resourceId187 = 2131230812;
    public static int resourceId188 = 2131230811;
    public static int resourceId189 = 2131230752;
    public static int resourceId190 = 2131230828;
    public static int resourceId191 = 2131230809;
    public static int resourceId192 = 2131230810;
    public static int resourceId193 = 2131230808;
    public static int resourceId194 = 2131230806;
    public static int resourceId195 = 2131230807;
    public static int resourceId196 = 2131230824;
    public static int resourceId197 = 2131230917;
    /**
     * Long toast shown after RECORD_AUDIO is denied and the audio jack setting is switched off.
     */
    public static int audioDeniedToast = 2131230922;
    public static int resourceId199 = 2131230829;
    public static int resourceId200 = 2131230813;
    public static int resourceId201 = 2131230914;
    public static int resourceId202 = 2131230793;
    public static int resourceId203 = 2131230795;
    public static int resourceId204 = 2131230796;
    public static int resourceId205 = 2131230794;
}
