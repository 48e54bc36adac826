package app.codes;

/**
 * Every field is a static final int initialised with a literal, so each is a compile-time constant
 * that javac copies into any class using it. Changing a value here has no effect on
 * already-compiled callers until they are rebuilt too. Each name holds the value followed by a
 * running sequence number, so a changed value leaves the name stating the old number; rename it
 * along with the value. Many values repeat under different names (412, 470, 541 and 0 appear
 * several times each), so a code compared with == cannot tell which of those constants it came
 * from, and a switch with two same-valued constants as labels will not compile.
 */
public class StatusCodes {
    /**
     * 1100 is defined again as CODE_1100_111; the two are equal and interchangeable under ==.
     */
    public static final int CODE_1100_1 = 1100;
    public static final int CODE_38_2 = 38;
    public static final int CODE_412_3 = 412;
    public static final int CODE_470_4 = 470;
    public static final int CODE_541_5 = 541;
    public static final int CODE_10004_6 = 10004;
    public static final int CODE_300_7 = 300;
    public static final int CODE_28_8 = 28;
    /**
     * -2147483544 is 0x80000068, that is Integer.MIN_VALUE + 104, with only the sign bit set above
     * the low byte. The same value is repeated in CODE_NEG2147483544_373, _386 and _665.
     */
    public static final int CODE_NEG2147483544_9 = -2147483544;
    public static final int CODE_412_10 = 412;
    public static final int CODE_470_11 = 470;
    public static final int CODE_541_12 = 541;
    /**
     * 536870912 is 1 << 29 (0x20000000), a single bit. It is repeated in _119, _136 and _405.
     */
    public static final int CODE_536870912_13 = 536870912;
    public static final int CODE_1200_14 = 1200;
    public static final int CODE_39_15 = 39;
    public static final int CODE_413_16 = 413;
    public static final int CODE_471_17 = 471;
    public static final int CODE_542_18 = 542;
    public static final int CODE_10005_19 = 10005;
    public static final int CODE_500_20 = 500;
    public static final int CODE_29_21 = 29;
    /**
     * 536871021 is 0x2000006D, that is (1 << 29) + 109: bit 29 plus a low part of 109. It is
     * repeated in CODE_536871021_399.
     */
    public static final int CODE_536871021_22 = 536871021;
    public static final int CODE_413_23 = 413;
    public static final int CODE_471_24 = 471;
    public static final int CODE_542_25 = 542;
    /**
     * 268435456 is 1 << 28 (0x10000000), a single bit. It is repeated in CODE_268435456_149.
     */
    public static final int CODE_268435456_26 = 268435456;
    public static final int CODE_1300_27 = 1300;
    public static final int CODE_40_28 = 40;
    public static final int CODE_414_29 = 414;
    public static final int CODE_474_30 = 474;
    public static final int CODE_543_31 = 543;
    public static final int CODE_10006_32 = 10006;
    public static final int CODE_600_33 = 600;
    public static final int CODE_30_34 = 30;
    /**
     * Zero as a flag value cannot be detected by a bitwise AND test. Many other constants below
     * are also 0.
     */
    public static final int CODE_0_35 = 0;
    public static final int CODE_414_36 = 414;
    public static final int CODE_474_37 = 474;
    public static final int CODE_543_38 = 543;
    /**
     * 805306368 is 0x30000000, the OR of 1 << 29 and 1 << 28, so it equals CODE_536870912_13 |
     * CODE_268435456_26. It is repeated in CODE_805306368_162.
     */
    public static final int CODE_805306368_39 = 805306368;
    public static final int CODE_1500_40 = 1500;
    public static final int CODE_41_41 = 41;
    public static final int CODE_415_42 = 415;
    public static final int CODE_475_43 = 475;
    public static final int CODE_544_44 = 544;
    public static final int CODE_11001_45 = 11001;
    public static final int CODE_700_46 = 700;
    public static final int CODE_32_47 = 32;
    public static final int CODE_1_48 = 1;
    public static final int CODE_415_49 = 415;
    public static final int CODE_475_50 = 475;
    public static final int CODE_544_51 = 544;
    public static final int CODE_0_52 = 0;
    public static final int CODE_1600_53 = 1600;
    public static final int CODE_1024_54 = 1024;
    public static final int CODE_416_55 = 416;
    public static final int CODE_476_56 = 476;
    public static final int CODE_545_57 = 545;
    public static final int CODE_11002_58 = 11002;
    public static final int CODE_800_59 = 800;
    public static final int CODE_33_60 = 33;
    public static final int CODE_2_61 = 2;
    public static final int CODE_416_62 = 416;
    public static final int CODE_476_63 = 476;
    public static final int CODE_545_64 = 545;
    public static final int CODE_1_65 = 1;
    public static final int CODE_1700_66 = 1700;
    public static final int CODE_1025_67 = 1025;
    public static final int CODE_417_68 = 417;
    public static final int CODE_477_69 = 477;
    public static final int CODE_546_70 = 546;
    public static final int CODE_11003_71 = 11003;
    public static final int CODE_900_72 = 900;
    public static final int CODE_34_73 = 34;
    public static final int CODE_3_74 = 3;
    public static final int CODE_417_75 = 417;
    public static final int CODE_477_76 = 477;
    public static final int CODE_546_77 = 546;
    public static final int CODE_2_78 = 2;
    public static final int CODE_1800_79 = 1800;
    public static final int CODE_1026_80 = 1026;
    public static final int CODE_418_81 = 418;
    public static final int CODE_478_82 = 478;
    public static final int CODE_547_83 = 547;
    public static final int CODE_11004_84 = 11004;
    public static final int CODE_910_85 = 910;
    public static final int CODE_35_86 = 35;
    public static final int CODE_4_87 = 4;
    public static final int CODE_418_88 = 418;
    public static final int CODE_478_89 = 478;
    public static final int CODE_547_90 = 547;
    public static final int CODE_3_91 = 3;
    public static final int CODE_1900_92 = 1900;
    /**
     * -2147483648 is Integer.MIN_VALUE (0x80000000), only the sign bit set. Negating it yields the
     * same value, and Math.abs of it stays negative. It is repeated in CODE_NEG2147483648_379.
     */
    public static final int CODE_NEG2147483648_93 = -2147483648;
    public static final int CODE_419_94 = 419;
    public static final int CODE_479_95 = 479;
    public static final int CODE_548_96 = 548;
    public static final int CODE_11005_97 = 11005;
    public static final int CODE_1000_98 = 1000;
    public static final int CODE_36_99 = 36;
    public static final int CODE_5_100 = 5;
    public static final int CODE_419_101 = 419;
    public static final int CODE_479_102 = 479;
    public static final int CODE_548_103 = 548;
    public static final int CODE_17001_104 = 17001;
    public static final int CODE_2000_105 = 2000;
    /**
     * 1073741824 is 1 << 30 (0x40000000), the highest single bit that is still a positive int. It
     * is repeated in CODE_1073741824_392.
     */
    public static final int CODE_1073741824_106 = 1073741824;
    public static final int CODE_420_107 = 420;
    public static final int CODE_480_108 = 480;
    public static final int CODE_549_109 = 549;
    public static final int CODE_11006_110 = 11006;
    public static final int CODE_1100_111 = 1100;
    public static final int CODE_37_112 = 37;
    public static final int CODE_6_113 = 6;
    public static final int CODE_420_114 = 420;
    public static final int CODE_480_115 = 480;
    public static final int CODE_549_116 = 549;
    public static final int CODE_17002_117 = 17002;
    public static final int CODE_2100_118 = 2100;
    public static final int CODE_536870912_119 = 536870912;
    public static final int CODE_421_120 = 421;
    public static final int CODE_481_121 = 481;
    public static final int CODE_550_122 = 550;
    public static final int CODE_11007_123 = 11007;
    public static final int CODE_1200_124 = 1200;
    public static final int CODE_38_125 = 38;
    public static final int CODE_7_126 = 7;
    public static final int CODE_421_127 = 421;
    public static final int CODE_481_128 = 481;
    public static final int CODE_550_129 = 550;
    public static final int CODE_17003_130 = 17003;
    /**
     * The small negatives -4 through -1 (here and in _144, _157, _170, repeated at _315, _327,
     * _340, _353) run in sequence to 0 in CODE_0_183. Code relying on their order must keep them
     * contiguous.
     */
    public static final int CODE_NEG4_131 = -4;
    /**
     * -536870912 is 0xE0000000, that is bits 31, 30 and 29 all set, the same as ~0x1FFFFFFF. It is
     * repeated in CODE_NEG536870912_418.
     */
    public static final int CODE_NEG536870912_132 = -536870912;
    public static final int CODE_422_133 = 422;
    public static final int CODE_482_134 = 482;
    public static final int CODE_551_135 = 551;
    public static final int CODE_536870912_136 = 536870912;
    public static final int CODE_1300_137 = 1300;
    public static final int CODE_39_138 = 39;
    public static final int CODE_0_139 = 0;
    public static final int CODE_422_140 = 422;
    public static final int CODE_482_141 = 482;
    public static final int CODE_551_142 = 551;
    public static final int CODE_17004_143 = 17004;
    public static final int CODE_NEG3_144 = -3;
    public static final int CODE_100_145 = 100;
    public static final int CODE_423_146 = 423;
    public static final int CODE_483_147 = 483;
    public static final int CODE_552_148 = 552;
    public static final int CODE_268435456_149 = 268435456;
    public static final int CODE_1400_150 = 1400;
    public static final int CODE_40_151 = 40;
    public static final int CODE_1_152 = 1;
    public static final int CODE_423_153 = 423;
    public static final int CODE_483_154 = 483;
    public static final int CODE_552_155 = 552;
    public static final int CODE_17005_156 = 17005;
    public static final int CODE_NEG2_157 = -2;
    public static final int CODE_101_158 = 101;
    public static final int CODE_424_159 = 424;
    public static final int CODE_484_160 = 484;
    public static final int CODE_553_161 = 553;
    public static final int CODE_805306368_162 = 805306368;
    public static final int CODE_1410_163 = 1410;
    public static final int CODE_41_164 = 41;
    public static final int CODE_2_165 = 2;
    public static final int CODE_424_166 = 424;
    public static final int CODE_484_167 = 484;
    public static final int CODE_553_168 = 553;
    public static final int CODE_17006_169 = 17006;
    public static final int CODE_NEG1_170 = -1;
    public static final int CODE_102_171 = 102;
    public static final int CODE_426_172 = 426;
    public static final int CODE_485_173 = 485;
    public static final int CODE_554_174 = 554;
    public static final int CODE_0_175 = 0;
    public static final int CODE_1500_176 = 1500;
    public static final int CODE_42_177 = 42;
    public static final int CODE_3_178 = 3;
    public static final int CODE_426_179 = 426;
    public static final int CODE_485_180 = 485;
    public static final int CODE_554_181 = 554;
    public static final int CODE_17007_182 = 17007;
    public static final int CODE_0_183 = 0;
    public static final int CODE_103_184 = 103;
    public static final int CODE_427_185 = 427;
    public static final int CODE_486_186 = 486;
    public static final int CODE_555_187 = 555;
    public static final int CODE_1_188 = 1;
    public static final int CODE_1600_189 = 1600;
    public static final int CODE_43_190 = 43;
    public static final int CODE_4_191 = 4;
    public static final int CODE_427_192 = 427;
    public static final int CODE_486_193 = 486;
    public static final int CODE_555_194 = 555;
    public static final int CODE_17008_195 = 17008;
    public static final int CODE_1_196 = 1;
    public static final int CODE_104_197 = 104;
    public static final int CODE_428_198 = 428;
    public static final int CODE_487_199 = 487;
    public static final int CODE_591_200 = 591;
    public static final int CODE_2_201 = 2;
    public static final int CODE_1610_202 = 1610;
    public static final int CODE_44_203 = 44;
    public static final int CODE_200_204 = 200;
    public static final int CODE_428_205 = 428;
    public static final int CODE_487_206 = 487;
    public static final int CODE_591_207 = 591;
    public static final int CODE_17009_208 = 17009;
    public static final int CODE_2_209 = 2;
    public static final int CODE_104_210 = 104;
    public static final int CODE_429_211 = 429;
    public static final int CODE_488_212 = 488;
    public static final int CODE_558_213 = 558;
    public static final int CODE_3_214 = 3;
    public static final int CODE_1700_215 = 1700;
    public static final int CODE_45_216 = 45;
    public static final int CODE_300_217 = 300;
    public static final int CODE_429_218 = 429;
    public static final int CODE_488_219 = 488;
    public static final int CODE_558_220 = 558;
    public static final int CODE_17010_221 = 17010;
    public static final int CODE_3_222 = 3;
    public static final int CODE_105_223 = 105;
    public static final int CODE_430_224 = 430;
    public static final int CODE_489_225 = 489;
    public static final int CODE_559_226 = 559;
    public static final int CODE_0_227 = 0;
    public static final int CODE_1800_228 = 1800;
    public static final int CODE_0_229 = 0;
    public static final int CODE_301_230 = 301;
    public static final int CODE_430_231 = 430;
    public static final int CODE_489_232 = 489;
    public static final int CODE_559_233 = 559;
    public static final int CODE_18000_234 = 18000;
    public static final int CODE_4_235 = 4;
    public static final int CODE_106_236 = 106;
    public static final int CODE_431_237 = 431;
    public static final int CODE_490_238 = 490;
    public static final int CODE_560_239 = 560;
    public static final int CODE_1_240 = 1;
    public static final int CODE_1900_241 = 1900;
    public static final int CODE_1_242 = 1;
    public static final int CODE_302_243 = 302;
    public static final int CODE_431_244 = 431;
    public static final int CODE_490_245 = 490;
    public static final int CODE_560_246 = 560;
    public static final int CODE_19000_247 = 19000;
    public static final int CODE_5_248 = 5;
    public static final int CODE_107_249 = 107;
    public static final int CODE_432_250 = 432;
    public static final int CODE_491_251 = 491;
    public static final int CODE_561_252 = 561;
    public static final int CODE_2_253 = 2;
    public static final int CODE_2000_254 = 2000;
    public static final int CODE_2_255 = 2;
    public static final int CODE_303_256 = 303;
    public static final int CODE_432_257 = 432;
    public static final int CODE_491_258 = 491;
    public static final int CODE_561_259 = 561;
    public static final int CODE_6_260 = 6;
    public static final int CODE_108_261 = 108;
    public static final int CODE_433_262 = 433;
    public static final int CODE_492_263 = 492;
    public static final int CODE_562_264 = 562;
    public static final int CODE_3_265 = 3;
    public static final int CODE_2100_266 = 2100;
    public static final int CODE_3_267 = 3;
    public static final int CODE_304_268 = 304;
    public static final int CODE_433_269 = 433;
    public static final int CODE_492_270 = 492;
    public static final int CODE_562_271 = 562;
    public static final int CODE_7_272 = 7;
    public static final int CODE_109_273 = 109;
    public static final int CODE_434_274 = 434;
    public static final int CODE_493_275 = 493;
    public static final int CODE_563_276 = 563;
    public static final int CODE_4_277 = 4;
    public static final int CODE_2200_278 = 2200;
    public static final int CODE_1_279 = 1;
    public static final int CODE_305_280 = 305;
    public static final int CODE_434_281 = 434;
    public static final int CODE_493_282 = 493;
    public static final int CODE_563_283 = 563;
    public static final int CODE_8_284 = 8;
    public static final int CODE_110_285 = 110;
    public static final int CODE_587_286 = 587;
    public static final int CODE_494_287 = 494;
    public static final int CODE_564_288 = 564;
    public static final int CODE_5_289 = 5;
    public static final int CODE_2300_290 = 2300;
    public static final int CODE_2_291 = 2;
    public static final int CODE_306_292 = 306;
    public static final int CODE_587_293 = 587;
    public static final int CODE_494_294 = 494;
    public static final int CODE_564_295 = 564;
    public static final int CODE_9_296 = 9;
    public static final int CODE_111_297 = 111;
    public static final int CODE_588_298 = 588;
    public static final int CODE_495_299 = 495;
    public static final int CODE_565_300 = 565;
    public static final int CODE_6_301 = 6;
    public static final int CODE_2400_302 = 2400;
    public static final int CODE_3_303 = 3;
    public static final int CODE_0_304 = 0;
    public static final int CODE_588_305 = 588;
    public static final int CODE_495_306 = 495;
    public static final int CODE_565_307 = 565;
    public static final int CODE_10_308 = 10;
    /**
     * 1073741933 is 0x4000006D, that is (1 << 30) + 109, the same low part as CODE_536871021_22
     * under a different high bit. It is repeated in CODE_1073741933_600.
     */
    public static final int CODE_1073741933_309 = 1073741933;
    public static final int CODE_435_310 = 435;
    public static final int CODE_498_311 = 498;
    public static final int CODE_571_312 = 571;
    public static final int CODE_7_313 = 7;
    public static final int CODE_0_314 = 0;
    public static final int CODE_NEG4_315 = -4;
    public static final int CODE_1_316 = 1;
    public static final int CODE_435_317 = 435;
    public static final int CODE_498_318 = 498;
    public static final int CODE_571_319 = 571;
    public static final int CODE_11_320 = 11;
    /**
     * 1073741924 is 0x40000064, that is (1 << 30) + 100. It is repeated in CODE_1073741924_613.
     */
    public static final int CODE_1073741924_321 = 1073741924;
    public static final int CODE_436_322 = 436;
    public static final int CODE_499_323 = 499;
    public static final int CODE_572_324 = 572;
    public static final int CODE_0_325 = 0;
    public static final int CODE_1_326 = 1;
    public static final int CODE_NEG3_327 = -3;
    public static final int CODE_2_328 = 2;
    public static final int CODE_436_329 = 436;
    public static final int CODE_499_330 = 499;
    public static final int CODE_572_331 = 572;
    public static final int CODE_0_332 = 0;
    public static final int CODE_12_333 = 12;
    /**
     * -2147483539 is Integer.MIN_VALUE + 109 (0x8000006D), sharing its low part 109 with
     * CODE_536871021_22 and CODE_1073741933_309. It is repeated in CODE_NEG2147483539_626.
     */
    public static final int CODE_NEG2147483539_334 = -2147483539;
    public static final int CODE_437_335 = 437;
    public static final int CODE_507_336 = 507;
    public static final int CODE_573_337 = 573;
    public static final int CODE_1_338 = 1;
    public static final int CODE_2_339 = 2;
    public static final int CODE_NEG2_340 = -2;
    public static final int CODE_3_341 = 3;
    public static final int CODE_437_342 = 437;
    public static final int CODE_507_343 = 507;
    public static final int CODE_573_344 = 573;
    public static final int CODE_100_345 = 100;
    public static final int CODE_13_346 = 13;
    /**
     * -2147483546 is Integer.MIN_VALUE + 102 (0x80000066). It is repeated in
     * CODE_NEG2147483546_639.
     */
    public static final int CODE_NEG2147483546_347 = -2147483546;
    public static final int CODE_439_348 = 439;
    public static final int CODE_508_349 = 508;
    public static final int CODE_594_350 = 594;
    public static final int CODE_2_351 = 2;
    public static final int CODE_3_352 = 3;
    public static final int CODE_NEG1_353 = -1;
    public static final int CODE_4_354 = 4;
    public static final int CODE_439_355 = 439;
    public static final int CODE_508_356 = 508;
    public static final int CODE_594_357 = 594;
    public static final int CODE_200_358 = 200;
    public static final int CODE_14_359 = 14;
    /**
     * -2147483545 is Integer.MIN_VALUE + 103 (0x80000067). It sits one above
     * CODE_NEG2147483546_347 and one below CODE_NEG2147483544_13. It is repeated in
     * CODE_NEG2147483545_652.
     */
    public static final int CODE_NEG2147483545_360 = -2147483545;
    public static final int CODE_440_361 = 440;
    public static final int CODE_509_362 = 509;
    public static final int CODE_580_363 = 580;
    public static final int CODE_3_364 = 3;
    public static final int CODE_4_365 = 4;
    /**
     * 31 is the largest shift distance that int shifts use unmasked. Java masks an int shift count
     * to its low five bits, so 1 << 32 equals 1.
     */
    public static final int CODE_31_366 = 31;
    public static final int CODE_1_367 = 1;
    public static final int CODE_440_368 = 440;
    public static final int CODE_509_369 = 509;
    public static final int CODE_580_370 = 580;
    public static final int CODE_200_371 = 200;
    public static final int CODE_15_372 = 15;
    public static final int CODE_NEG2147483544_373 = -2147483544;
    public static final int CODE_441_374 = 441;
    public static final int CODE_510_375 = 510;
    public static final int CODE_581_376 = 581;
    public static final int CODE_4_377 = 4;
    public static final int CODE_5_378 = 5;
    public static final int CODE_NEG2147483648_379 = -2147483648;
    public static final int CODE_2_380 = 2;
    public static final int CODE_441_381 = 441;
    public static final int CODE_510_382 = 510;
    public static final int CODE_581_383 = 581;
    public static final int CODE_200_384 = 200;
    public static final int CODE_16_385 = 16;
    public static final int CODE_NEG2147483544_386 = -2147483544;
    public static final int CODE_442_387 = 442;
    public static final int CODE_511_388 = 511;
    public static final int CODE_582_389 = 582;
    public static final int CODE_0_390 = 0;
    public static final int CODE_6_391 = 6;
    public static final int CODE_1073741824_392 = 1073741824;
    public static final int CODE_4_393 = 4;
    public static final int CODE_442_394 = 442;
    public static final int CODE_511_395 = 511;
    public static final int CODE_582_396 = 582;
    public static final int CODE_300_397 = 300;
    public static final int CODE_17_398 = 17;
    public static final int CODE_536871021_399 = 536871021;
    public static final int CODE_445_400 = 445;
    public static final int CODE_512_401 = 512;
    public static final int CODE_583_402 = 583;
    public static final int CODE_1_403 = 1;
    public static final int CODE_7_404 = 7;
    public static final int CODE_536870912_405 = 536870912;
    public static final int CODE_8_406 = 8;
    public static final int CODE_445_407 = 445;
    public static final int CODE_512_408 = 512;
    public static final int CODE_583_409 = 583;
    public static final int CODE_300_410 = 300;
    public static final int CODE_18_411 = 18;
    public static final int CODE_200_412 = 200;
    public static final int CODE_448_413 = 448;
    public static final int CODE_513_414 = 513;
    public static final int CODE_585_415 = 585;
    public static final int CODE_2_416 = 2;
    public static final int CODE_8_417 = 8;
    public static final int CODE_NEG536870912_418 = -536870912;
    public static final int CODE_1_419 = 1;
    public static final int CODE_448_420 = 448;
    public static final int CODE_513_421 = 513;
    public static final int CODE_585_422 = 585;
    public static final int CODE_300_423 = 300;
    public static final int CODE_19_424 = 19;
    public static final int CODE_300_425 = 300;
    public static final int CODE_449_426 = 449;
    public static final int CODE_514_427 = 514;
    public static final int CODE_586_428 = 586;
    public static final int CODE_3_429 = 3;
    public static final int CODE_9_430 = 9;
    public static final int CODE_100_431 = 100;
    public static final int CODE_2_432 = 2;
    public static final int CODE_449_433 = 449;
    public static final int CODE_514_434 = 514;
    public static final int CODE_586_435 = 586;
    public static final int CODE_300_436 = 300;
    public static final int CODE_20_437 = 20;
    public static final int CODE_301_438 = 301;
    public static final int CODE_450_439 = 450;
    public static final int CODE_515_440 = 515;
    /**
     * 8001 to 8010 and 9001 to 9005 run in steps of one, interleaved with other series. Code that
     * iterates by value must not assume that neighbouring fields hold neighbouring numbers.
     */
    public static final int CODE_8001_441 = 8001;
    /**
     * 17001 to 17010 appear twice: once in _104 to _221 and again in _442 to _559, with the same
     * values under different sequence numbers.
     */
    public static final int CODE_17001_442 = 17001;
    public static final int CODE_10_443 = 10;
    public static final int CODE_101_444 = 101;
    public static final int CODE_3_445 = 3;
    public static final int CODE_450_446 = 450;
    public static final int CODE_515_447 = 515;
    public static final int CODE_9001_448 = 9001;
    public static final int CODE_300_449 = 300;
    public static final int CODE_21_450 = 21;
    public static final int CODE_302_451 = 302;
    public static final int CODE_451_452 = 451;
    public static final int CODE_516_453 = 516;
    public static final int CODE_8002_454 = 8002;
    public static final int CODE_17002_455 = 17002;
    public static final int CODE_11_456 = 11;
    public static final int CODE_102_457 = 102;
    public static final int CODE_4_458 = 4;
    public static final int CODE_451_459 = 451;
    public static final int CODE_516_460 = 516;
    public static final int CODE_9002_461 = 9002;
    public static final int CODE_400_462 = 400;
    public static final int CODE_22_463 = 22;
    public static final int CODE_303_464 = 303;
    public static final int CODE_452_465 = 452;
    public static final int CODE_517_466 = 517;
    public static final int CODE_8003_467 = 8003;
    public static final int CODE_17003_468 = 17003;
    public static final int CODE_12_469 = 12;
    public static final int CODE_103_470 = 103;
    public static final int CODE_5_471 = 5;
    public static final int CODE_452_472 = 452;
    public static final int CODE_517_473 = 517;
    public static final int CODE_9003_474 = 9003;
    public static final int CODE_400_475 = 400;
    public static final int CODE_23_476 = 23;
    public static final int CODE_304_477 = 304;
    public static final int CODE_589_478 = 589;
    public static final int CODE_518_479 = 518;
    public static final int CODE_8004_480 = 8004;
    public static final int CODE_17004_481 = 17004;
    public static final int CODE_13_482 = 13;
    public static final int CODE_104_483 = 104;
    public static final int CODE_6_484 = 6;
    public static final int CODE_589_485 = 589;
    public static final int CODE_518_486 = 518;
    public static final int CODE_9004_487 = 9004;
    public static final int CODE_400_488 = 400;
    public static final int CODE_24_489 = 24;
    public static final int CODE_305_490 = 305;
    public static final int CODE_595_491 = 595;
    public static final int CODE_521_492 = 521;
    public static final int CODE_8005_493 = 8005;
    public static final int CODE_17005_494 = 17005;
    public static final int CODE_14_495 = 14;
    public static final int CODE_104_496 = 104;
    public static final int CODE_7_497 = 7;
    public static final int CODE_595_498 = 595;
    public static final int CODE_521_499 = 521;
    public static final int CODE_9005_500 = 9005;
    public static final int CODE_401_501 = 401;
    public static final int CODE_25_502 = 25;
    public static final int CODE_306_503 = 306;
    public static final int CODE_459_504 = 459;
    public static final int CODE_522_505 = 522;
    public static final int CODE_8006_506 = 8006;
    public static final int CODE_17006_507 = 17006;
    public static final int CODE_15_508 = 15;
    public static final int CODE_105_509 = 105;
    public static final int CODE_8_510 = 8;
    public static final int CODE_459_511 = 459;
    public static final int CODE_522_512 = 522;
    public static final int CODE_10001_513 = 10001;
    public static final int CODE_402_514 = 402;
    public static final int CODE_26_515 = 26;
    public static final int CODE_400_516 = 400;
    public static final int CODE_460_517 = 460;
    public static final int CODE_529_518 = 529;
    public static final int CODE_8007_519 = 8007;
    public static final int CODE_17007_520 = 17007;
    public static final int CODE_16_521 = 16;
    public static final int CODE_106_522 = 106;
    public static final int CODE_400_523 = 400;
    public static final int CODE_460_524 = 460;
    public static final int CODE_529_525 = 529;
    public static final int CODE_10002_526 = 10002;
    public static final int CODE_403_527 = 403;
    public static final int CODE_27_528 = 27;
    public static final int CODE_401_529 = 401;
    public static final int CODE_461_530 = 461;
    public static final int CODE_530_531 = 530;
    public static final int CODE_8008_532 = 8008;
    public static final int CODE_17008_533 = 17008;
    public static final int CODE_17_534 = 17;
    public static final int CODE_107_535 = 107;
    public static final int CODE_401_536 = 401;
    public static final int CODE_461_537 = 461;
    public static final int CODE_530_538 = 530;
    public static final int CODE_10003_539 = 10003;
    public static final int CODE_500_540 = 500;
    public static final int CODE_28_541 = 28;
    public static final int CODE_402_542 = 402;
    public static final int CODE_462_543 = 462;
    public static final int CODE_531_544 = 531;
    public static final int CODE_8009_545 = 8009;
    public static final int CODE_17009_546 = 17009;
    public static final int CODE_18_547 = 18;
    public static final int CODE_108_548 = 108;
    public static final int CODE_402_549 = 402;
    public static final int CODE_462_550 = 462;
    public static final int CODE_531_551 = 531;
    public static final int CODE_10004_552 = 10004;
    public static final int CODE_600_553 = 600;
    public static final int CODE_29_554 = 29;
    public static final int CODE_403_555 = 403;
    public static final int CODE_463_556 = 463;
    public static final int CODE_532_557 = 532;
    public static final int CODE_8010_558 = 8010;
    public static final int CODE_17010_559 = 17010;
    public static final int CODE_19_560 = 19;
    public static final int CODE_109_561 = 109;
    public static final int CODE_403_562 = 403;
    public static final int CODE_463_563 = 463;
    public static final int CODE_532_564 = 532;
    public static final int CODE_10005_565 = 10005;
    public static final int CODE_700_566 = 700;
    public static final int CODE_30_567 = 30;
    public static final int CODE_404_568 = 404;
    public static final int CODE_464_569 = 464;
    public static final int CODE_533_570 = 533;
    public static final int CODE_9001_571 = 9001;
    public static final int CODE_0_572 = 0;
    public static final int CODE_20_573 = 20;
    public static final int CODE_110_574 = 110;
    public static final int CODE_404_575 = 404;
    public static final int CODE_464_576 = 464;
    public static final int CODE_533_577 = 533;
    public static final int CODE_10006_578 = 10006;
    public static final int CODE_1400_579 = 1400;
    public static final int CODE_31_580 = 31;
    public static final int CODE_405_581 = 405;
    public static final int CODE_465_582 = 465;
    public static final int CODE_534_583 = 534;
    public static final int CODE_9002_584 = 9002;
    public static final int CODE_200_585 = 200;
    public static final int CODE_21_586 = 21;
    public static final int CODE_111_587 = 111;
    public static final int CODE_405_588 = 405;
    public static final int CODE_465_589 = 465;
    public static final int CODE_534_590 = 534;
    public static final int CODE_11001_591 = 11001;
    public static final int CODE_800_592 = 800;
    public static final int CODE_32_593 = 32;
    public static final int CODE_406_594 = 406;
    public static final int CODE_466_595 = 466;
    public static final int CODE_535_596 = 535;
    public static final int CODE_9003_597 = 9003;
    public static final int CODE_200_598 = 200;
    public static final int CODE_22_599 = 22;
    public static final int CODE_1073741933_600 = 1073741933;
    public static final int CODE_406_601 = 406;
    public static final int CODE_466_602 = 466;
    public static final int CODE_535_603 = 535;
    public static final int CODE_11002_604 = 11002;
    public static final int CODE_900_605 = 900;
    public static final int CODE_33_606 = 33;
    public static final int CODE_407_607 = 407;
    public static final int CODE_467_608 = 467;
    public static final int CODE_536_609 = 536;
    public static final int CODE_9004_610 = 9004;
    public static final int CODE_200_611 = 200;
    public static final int CODE_23_612 = 23;
    public static final int CODE_1073741924_613 = 1073741924;
    public static final int CODE_407_614 = 407;
    public static final int CODE_467_615 = 467;
    public static final int CODE_536_616 = 536;
    public static final int CODE_11003_617 = 11003;
    public static final int CODE_910_618 = 910;
    public static final int CODE_34_619 = 34;
    public static final int CODE_408_620 = 408;
    public static final int CODE_468_621 = 468;
    public static final int CODE_537_622 = 537;
    public static final int CODE_9005_623 = 9005;
    public static final int CODE_300_624 = 300;
    public static final int CODE_24_625 = 24;
    public static final int CODE_NEG2147483539_626 = -2147483539;
    public static final int CODE_408_627 = 408;
    public static final int CODE_468_628 = 468;
    public static final int CODE_537_629 = 537;
    public static final int CODE_11004_630 = 11004;
    public static final int CODE_1000_631 = 1000;
    public static final int CODE_35_632 = 35;
    public static final int CODE_409_633 = 409;
    public static final int CODE_469_634 = 469;
    public static final int CODE_538_635 = 538;
    public static final int CODE_10001_636 = 10001;
    public static final int CODE_300_637 = 300;
    public static final int CODE_25_638 = 25;
    public static final int CODE_NEG2147483546_639 = -2147483546;
    public static final int CODE_409_640 = 409;
    public static final int CODE_469_641 = 469;
    public static final int CODE_538_642 = 538;
    public static final int CODE_11005_643 = 11005;
    /**
     * 1099 and CODE_1098_657 count down from 1100, unlike the upward series around them.
     */
    public static final int CODE_1099_644 = 1099;
    public static final int CODE_36_645 = 36;
    public static final int CODE_410_646 = 410;
    public static final int CODE_590_647 = 590;
    public static final int CODE_539_648 = 539;
    public static final int CODE_10002_649 = 10002;
    public static final int CODE_300_650 = 300;
    public static final int CODE_26_651 = 26;
    public static final int CODE_NEG2147483545_652 = -2147483545;
    public static final int CODE_410_653 = 410;
    public static final int CODE_590_654 = 590;
    public static final int CODE_539_655 = 539;
    public static final int CODE_11006_656 = 11006;
    public static final int CODE_1098_657 = 1098;
    public static final int CODE_37_658 = 37;
    public static final int CODE_411_659 = 411;
    public static final int CODE_596_660 = 596;
    public static final int CODE_540_661 = 540;
    public static final int CODE_10003_662 = 10003;
    public static final int CODE_300_663 = 300;
    public static final int CODE_27_664 = 27;
    public static final int CODE_NEG2147483544_665 = -2147483544;
    public static final int CODE_411_666 = 411;
    public static final int CODE_596_667 = 596;
    public static final int CODE_540_668 = 540;
    public static final int CODE_11007_669 = 11007;
}
