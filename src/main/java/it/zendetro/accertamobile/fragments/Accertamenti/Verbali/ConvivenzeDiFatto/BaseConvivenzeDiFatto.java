package it.zendetro.accertamobile.fragments.Accertamenti.Verbali.ConvivenzeDiFatto;

import android.view.View;

import it.zendetro.accertamobile.database.DBOperation;
import it.zendetro.accertamobile.fragments.Accertamenti.Verbali.Iscrizione.BaseVerbaleIscrizione;
import it.zendetro.accertamobile.models.Verbali.ConvivenzaDiFattoModel;
import it.zendetro.accertamobile.utils.Application;

public abstract class BaseConvivenzeDiFatto extends BaseVerbaleIscrizione
{
    @Override
    protected void refreshModel()
    {
        myModel = dbOperation.fetchVerbaleConvivenza(pkAccertamento);
        updateNoteIntegrative();
        fetchDomandeGroup();
    }

    @Override
    public ConvivenzaDiFattoModel getModel() {
        return (ConvivenzaDiFattoModel) myModel;
    }

    @Override
    protected void inserModel() {
        dbOperation.insertVerbaleConvivenza(getModel());
    }
    @Override
    protected void loadDefaultInit()
    {
        myModel = DBOperation.getInstance().fetchVerbaleConvivenza(pkAccertamento);
        updateNoteIntegrative();
    }

    @Override
    protected void loadVerbale()
    {
        refreshModel();
        if (getModel() == null || !isValorizzataPagina(getNumeroPagina()))
        {
            loadDefault(getSteps(), getNumeroPagina());
        }

        if (Application.isTablet())
        {
            switch (getNumeroPagina())
            {
                case 1:
                    loadVerbaleDataeOra();
                    loadVerbaleDomanda1();
                    loadVerbaleDomanda2();
                    loadVerbaleDomanda9();
                    break;
                case 2:
                    loadVerbaleDomanda10();
                    break;
                case 3:
                    loadVerbaleBottoni();
                    break;
            }
        }
        else
        {
            switch (getNumeroPagina())
            {
                case 1:
                    loadVerbaleDataeOra();
                    break;
                case 2:
                    loadVerbaleDomanda1();
                    break;
                case 3:
                    loadVerbaleDomanda2();
                    break;
                case 4:
                    loadVerbaleDomanda9();
                    break;
                case 5:
                    loadVerbaleDomanda10();
                    break;
                case 6:
                    loadVerbaleBottoni();
                    break;
            }
        }
        loadVerbaleDomandeExtraGroup();
    }

    @Override
    protected void initStep(View rootView, int step)
    {
        switch (step)
        {
            case 0:
                initDataOra(rootView);
                break;
            case 1:
                initDomanda1(rootView);
                break;
            case 2:
                initDomanda2(rootView);
                break;
            case 3:
                initDomanda9(rootView);
                break;
            case 4:
                initDomanda10(rootView);
                break;
            case 15:
                initNote(rootView);
                break;
            case 5:
                initBottoniFinali(rootView);
                break;
            case 100:
                initDomandeExtra(rootView);
                break;
        }
    }

    @Override
    protected void loadDefault(int[] steps, int numero_pagina)
    {
        loadDefaultInit();
        ConvivenzaDiFattoModel convivenzaDiFattoModel = (ConvivenzaDiFattoModel) myModel;
        for (int step : steps)
        {
            switch (step)
            {
                case 0:
                    convivenzaDiFattoModel.setData(data.getText().toString());
                    convivenzaDiFattoModel.setOra(ora.getText().toString());
                    break;
                case 2:
                    convivenzaDiFattoModel.setPersoneAbitanoQuiBool(-1);
                    break;
                case 1:
                    convivenzaDiFattoModel.setIndirizzoEsattoBool(-1);
                    convivenzaDiFattoModel.setIndirizzoEsatto("");
                    break;
                case 3:
                    convivenzaDiFattoModel.setDimoraAbitualeBool(-1);
                    break;
                case 4:
                    convivenzaDiFattoModel.setOsservazioni("");
                    break;
            }
        }

        valorizzaPagina(numero_pagina);
        inserModel();
    }

    @Override
    protected void valorizzaPagina(int pagina)
    {
        ConvivenzaDiFattoModel convivenzaDiFattoModel = (ConvivenzaDiFattoModel) myModel;
        if (Application.isTablet())
        {
            switch (pagina)
            {
                case 1:
                    convivenzaDiFattoModel.setValorizzataPagina1T(true);
                    break;
                case 2:
                    convivenzaDiFattoModel.setValorizzataPagina2T(true);
                    break;
            }
        }
        else
        {
            switch (pagina)
            {
                case 1:
                    convivenzaDiFattoModel.setValorizzataPagina1P(true);
                    break;
                case 2:
                    convivenzaDiFattoModel.setValorizzataPagina2P(true);
                    break;
                case 3:
                    convivenzaDiFattoModel.setValorizzataPagina3P(true);
                    break;
                case 4:
                    convivenzaDiFattoModel.setValorizzataPagina4P(true);
                    break;
                case 5:
                    convivenzaDiFattoModel.setValorizzataPagina5P(true);
                    break;
                case 6:
                    convivenzaDiFattoModel.setValorizzataPagina6P(true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected boolean isValorizzataPagina(int pagina)
    {
        ConvivenzaDiFattoModel convivenzaDiFattoModel = (ConvivenzaDiFattoModel) myModel;
        if (Application.isTablet())
        {
            switch (pagina)
            {
                case 1:
                    return convivenzaDiFattoModel.isValorizzataPagina1T();
                case 2:
                    return convivenzaDiFattoModel.isValorizzataPagina2T();
            }
        }
        else
        {
            switch (pagina)
            {
                case 1:
                    return convivenzaDiFattoModel.isValorizzataPagina1P();
                case 2:
                    return convivenzaDiFattoModel.isValorizzataPagina2P();
                case 3:
                    return convivenzaDiFattoModel.isValorizzataPagina3P();
                case 4:
                    return convivenzaDiFattoModel.isValorizzataPagina4P();
                case 5:
                    return convivenzaDiFattoModel.isValorizzataPagina5P();
                case 6:
                    return convivenzaDiFattoModel.isValorizzataPagina6P();
            }
        }
        return false;
    }
}
