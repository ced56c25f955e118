package com.bridevik.calendar.cards;

public class CardsTemplate extends com.bridevik.calendar.template.BaseTemplate
{
}
